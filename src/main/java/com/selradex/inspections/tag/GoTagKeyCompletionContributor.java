/*
 * Offers struct tag keys, plus an action that adds a key to all fields, while the caret is inside
 * a backtick-quoted tag but not inside a quoted value. The provider reads the raw document text
 * around the caret through getTagToken, skipSpacesBackward and getTagKeyPrefix. It then lists
 * every key of GoTagValueCompletionContributor.OPTIONS. Picking a key runs GoTagKeyInsertHandler,
 * which appends the colon and quotes and may schedule the completion popup again.
 */
package com.selradex.inspections.tag;

import com.selradex.completion.GoInvokeIntentionInsertHandler;
import com.selradex.i18n.GoBundle;
import com.intellij.codeInsight.AutoPopupController;
import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.codeInsight.completion.InsertHandler;
import com.intellij.codeInsight.completion.InsertionContext;
import com.intellij.codeInsight.completion.PlainPrefixMatcher;
import com.intellij.codeInsight.completion.PrioritizedLookupElement;
import com.intellij.codeInsight.lookup.AutoCompletionPolicy;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.ProcessingContext;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Completes the keys of struct tags.
 *
 * @see GoTagValueCompletionContributor
 */
public class GoTagKeyCompletionContributor extends CompletionContributor {

  public GoTagKeyCompletionContributor() {
    extend(CompletionType.BASIC, GoTagUtil.RAW_STRING_IN_STRUCT_TAG, new GoTagAddKeyCompletionProvider());
  }

  /**
   * Lexes only the text between the nearest backtick before index and the next backtick at or
   * after it, and returns the type of the token covering index. Null means there is no enclosing
   * pair of backticks; a Ref holding null means the caret is inside the tag but in no token.
   * Example: with begin 10 and index 15, relativeIndex is 4 within the lexed substring.
   */
  @Nullable
  private static Ref<IElementType> getTagToken(@NotNull String text, int index) {
    int begin = StringUtil.lastIndexOf(text, '`', 0, index);
    if (begin < 0) return null;

    // Find index of the closing backtick after the current index.
    int end = StringUtil.indexOf(text, '`', index);
    if (end < 0) return null;

    GoTagLexer lexer = new GoTagLexer();
    // The end offset equals the substring length, so token offsets are relative to the first
    // character after the opening backtick.
    lexer.start(text.substring(begin + 1, end), 0, end - begin - 1);

    int relativeIndex = index - begin - 1;
    IElementType tokenType;
    while ((tokenType = lexer.getTokenType()) != null) {
      int start = lexer.getTokenStart();
      int tokenEnd = lexer.getTokenEnd();
      if (start <= relativeIndex && relativeIndex < tokenEnd) {
        return Ref.create(tokenType);
      }
      lexer.advance();
    }
    return Ref.create(null); // we're out of any token (it doesn't mean we're out of tag)
  }

  /**
   * Returns the first non-space character at or before index as an int, not its position, or -1
   * when only spaces precede it; only ' ' counts as a space.
   */
  private static int skipSpacesBackward(@NotNull CharSequence text, int index) {
    for (int i = index; i >= 0; i--) {
      char ch = text.charAt(i);
      if (ch != ' ') {
        return ch;
      }
    }
    return -1;
  }

  /**
   * Returns the text from just after the nearest space, backtick or quote before index up to
   * index, so typing xm after a finished value gives xm; null when no such character exists before
   * index.
   */
  @Nullable
  private static String getTagKeyPrefix(@NotNull String text, int index) {
    for (int i = index - 1; i >= 0; i--) {
      int c = text.charAt(i);
      if (c == ' ' || c == '`' || c == '"') {
        return text.substring(i + 1, index);
      }
    }
    return null;
  }

  private static class GoTagAddKeyCompletionProvider extends CompletionProvider<CompletionParameters> {
    @Override
    protected void addCompletions(@NotNull CompletionParameters parameters, @NotNull ProcessingContext context,
                                  @NotNull CompletionResultSet result) {
      // No items are offered while GoTagAddKeyIntention reports work in progress on this file.
      if (GoTagAddKeyIntention.isInProgress(parameters.getOriginalFile())) return;

      Document document = parameters.getEditor().getDocument();
      String text = document.getText();
      int index = parameters.getOffset();
      Ref<IElementType> tokenType = getTagToken(text, index);

      // Outside the raw string or inside a value token: no keys to complete here.
      if (tokenType == null || tokenType.get() == GoTagToken.VALUE) return;

      // A quote or backtick as the last non-space character means the caret is at the tag start or
      // right after a finished value, where a new key can begin; the add-to-all-fields action is
      // offered there with priority 5 and is never inserted automatically.
      int i = skipSpacesBackward(text, index - 1);
      if (i == '"' || i == '`') {
        result.addElement(PrioritizedLookupElement.withPriority(
          LookupElementBuilder.create(GoBundle.message("go.completion.add.tag.key.to.all.fields"))
                              .withInsertHandler(new GoInvokeIntentionInsertHandler(new GoTagAddKeyIntention()))
                              .withAutoCompletionPolicy(AutoCompletionPolicy.NEVER_AUTOCOMPLETE), 5));
      }

      String tagKeyPrefix = getTagKeyPrefix(text, index);
      if (tagKeyPrefix != null) {
        // The matcher is rebuilt from the scanned text, so keys are matched against everything
        // typed since the last space, backtick or quote.
        result = result.withPrefixMatcher(new PlainPrefixMatcher(tagKeyPrefix, false));
        for (Map.Entry<String, GoTagValueCompletionContributor.Options> entry : GoTagValueCompletionContributor.OPTIONS.entrySet()) {
          result.addElement(LookupElementBuilder.create(entry.getKey())
                                                .withInsertHandler(new GoTagKeyInsertHandler(entry.getValue()))
                                                .withAutoCompletionPolicy(AutoCompletionPolicy.NEVER_AUTOCOMPLETE));
        }
      }
    }
  }

  /**
   * Completes a chosen key into key:"" and pre-fills the value from the field name when the key's
   * Options ask for it.
   */
  private static class GoTagKeyInsertHandler implements InsertHandler<LookupElement> {
    private final GoTagValueCompletionContributor.Options myTagOptions;

    private GoTagKeyInsertHandler(@NotNull GoTagValueCompletionContributor.Options options) {
      myTagOptions = options;
    }

    @Override
    public void handleInsert(@NotNull InsertionContext context, @NotNull LookupElement item) {
      Document document = context.getDocument();
      if (document.getText().charAt(context.getTailOffset()) == ':') {
        // The key is already followed by ':', so don't touch anything.
        return;
      }
      String fieldNameStartingWithUpperCase = myTagOptions.isStartsWithFieldName()
                                              ? GoTagChangeNameStyleIntention.snakeCase(getFieldNameForTag(context)) : "";
      // The caret goes past the colon, the opening quote and any field name, just before the
      // closing quote: with tail 20 and a 4-character name, the key gets :"xxxx" and the caret
      // lands at 26.
      int offset = context.getTailOffset() + 2 + fieldNameStartingWithUpperCase.length();
      document.insertString(context.getTailOffset(), ":\"" + fieldNameStartingWithUpperCase + "\"");
      context.getEditor().getCaretModel().moveToOffset(offset);
      // With no pre-filled value, the popup is scheduled again so value options can be picked
      // right away.
      if (StringUtil.isEmpty(fieldNameStartingWithUpperCase)) {
        AutoPopupController.getInstance(context.getProject()).scheduleAutoPopup(context.getEditor());
      }
    }

    @NotNull
    private static String getFieldNameForTag(@NotNull InsertionContext context) {
      Document document = context.getDocument();
      // Committing first makes the PSI include the just-inserted key before findElementAt runs; a
      // missing field name becomes an empty string.
      PsiDocumentManager.getInstance(context.getProject()).commitDocument(document);
      PsiElement at = context.getFile().findElementAt(context.getTailOffset());
      return StringUtil.notNullize(GoTagUtil.getFieldNameForTag(at));
    }
  }
}
