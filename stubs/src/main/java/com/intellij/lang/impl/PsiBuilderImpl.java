// Stand-in for the platform's PsiBuilder: lexes the whole text, records markers, then builds the tree.
// Whitespace and comment tokens are skipped for the parser and left outside the start and end of a marker.
package com.intellij.lang.impl;

import com.intellij.lang.*;
import com.intellij.lexer.Lexer;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;

import java.util.*;

public class PsiBuilderImpl implements PsiBuilder {
  private final ParserDefinition myDefinition;
  private final CharSequence myText;
  private final List<IElementType> myTypes = new ArrayList<>();
  private final List<Integer> myStarts = new ArrayList<>();
  private final List<Object> myProduction = new ArrayList<>();
  private int myIndex;

  public PsiBuilderImpl(ParserDefinition definition, Lexer lexer, CharSequence text) {
    myDefinition = definition;
    myText = text;
    for (lexer.start(text); lexer.getTokenType() != null; lexer.advance()) {
      myTypes.add(lexer.getTokenType());
      myStarts.add(lexer.getTokenStart());
    }
    myStarts.add(text.length());
  }

  private boolean isSkipped(int index) {
    IElementType type = myTypes.get(index);
    return type == TokenType.WHITE_SPACE || myDefinition.getWhitespaceTokens().contains(type) ||
           myDefinition.getCommentTokens().contains(type);
  }

  private int skip(int index) {
    while (index < myTypes.size() && isSkipped(index)) index++;
    return index;
  }

  @Override
  public IElementType getTokenType() {
    myIndex = skip(myIndex);
    return myIndex < myTypes.size() ? myTypes.get(myIndex) : null;
  }

  @Override
  public int getCurrentOffset() {
    myIndex = skip(myIndex);
    return myStarts.get(Math.min(myIndex, myTypes.size()));
  }

  @Override
  public void advanceLexer() {
    if (getTokenType() != null) myIndex++;
  }

  @Override
  public boolean eof() {
    return getTokenType() == null;
  }

  @Override
  public IElementType lookAhead(int steps) {
    int index = skip(myIndex);
    for (int i = 0; i < steps && index < myTypes.size(); i++) index = skip(index + 1);
    return index < myTypes.size() ? myTypes.get(index) : null;
  }

  @Override
  public Marker mark() {
    StartMarker marker = new StartMarker(skip(myIndex));
    myIndex = marker.myLexeme;
    myProduction.add(marker);
    return marker;
  }

  @Override
  public void error(String message) {
    mark().error(message);
  }

  @Override
  public ASTNode getTreeBuilt() {
    StartMarker rootMarker = (StartMarker)myProduction.get(0);
    ASTNode root = new ASTNode(rootMarker.myType, null);
    Deque<ASTNode> stack = new ArrayDeque<>();
    stack.push(root);
    int cursor = 0;
    for (Object item : myProduction.subList(1, myProduction.size() - 1)) {
      if (item instanceof StartMarker) {
        StartMarker start = (StartMarker)item;
        cursor = addLeaves(stack.peek(), cursor, start.myLexeme);
        ASTNode node = new ASTNode(start.myType, null);
        node.setErrorDescription(start.myError);
        stack.peek().addChild(node, null);
        stack.push(node);
      }
      else {
        StartMarker start = ((DoneMarker)item).myStart;
        int end = ((DoneMarker)item).myLexeme;
        while (end > Math.max(start.myLexeme, cursor) && isSkipped(end - 1)) end--;
        cursor = addLeaves(stack.pop(), cursor, end);
      }
    }
    addLeaves(root, cursor, myTypes.size());
    return root;
  }

  private String text(int fromLexeme, int toLexeme) {
    return myText.subSequence(myStarts.get(fromLexeme), myStarts.get(toLexeme)).toString();
  }

  private int addLeaves(ASTNode parent, int from, int to) {
    for (int i = from; i < to; i++) parent.addChild(new ASTNode(myTypes.get(i), text(i, i + 1)), null);
    return Math.max(from, to);
  }

  private final class StartMarker implements Marker {
    private final int myLexeme;
    private IElementType myType;
    private String myError;

    private StartMarker(int lexeme) {
      myLexeme = lexeme;
    }

    @Override
    public Marker precede() {
      StartMarker marker = new StartMarker(myLexeme);
      myProduction.add(myProduction.lastIndexOf(this), marker);
      return marker;
    }

    @Override
    public void drop() {
      myProduction.remove(this);
    }

    @Override
    public void rollbackTo() {
      myIndex = myLexeme;
      myProduction.subList(myProduction.lastIndexOf(this), myProduction.size()).clear();
    }

    @Override
    public void done(IElementType type) {
      myType = type;
      myProduction.add(new DoneMarker(this, myIndex));
    }

    @Override
    public void error(String message) {
      myError = message;
      done(TokenType.ERROR_ELEMENT);
    }

  }

  private static final class DoneMarker {
    private final StartMarker myStart;
    private final int myLexeme;

    private DoneMarker(StartMarker start, int lexeme) {
      myStart = start;
      myLexeme = lexeme;
    }
  }
}
