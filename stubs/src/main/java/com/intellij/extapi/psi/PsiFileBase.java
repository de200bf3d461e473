// Stand-in for the platform's PsiFileBase: a file whose tree is parsed from its text on demand.
package com.intellij.extapi.psi;

import com.intellij.lang.*;
import com.intellij.lang.impl.PsiBuilderImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.*;
import com.intellij.psi.impl.PsiElementBase;

public abstract class PsiFileBase extends PsiElementBase implements PsiFile {
  private final FileViewProvider myViewProvider;
  private final Language myLanguage;
  private PsiFile myOriginalFile;

  protected PsiFileBase(FileViewProvider viewProvider, Language language) {
    super(null);
    myViewProvider = viewProvider;
    myLanguage = language;
  }

  @Override
  public ASTNode getNode() {
    if (myNode == null) reparse(myViewProvider.getContents());
    return myNode;
  }

  public void reparse(CharSequence text) {
    ParserDefinition definition = LanguageParserDefinitions.INSTANCE.forLanguage(myLanguage);
    Project project = getProject();
    ASTNode root = definition.createParser(project)
      .parse(definition.getFileNodeType(), new PsiBuilderImpl(definition, definition.createLexer(project), text));
    if (myNode != null) myNode.invalidate();
    root.setPsi(this);
    myNode = root;
  }

  @Override
  public Project getProject() {
    return myViewProvider.getManager().getProject();
  }

  @Override
  public PsiManager getManager() {
    return myViewProvider.getManager();
  }

  @Override
  public Language getLanguage() {
    return myLanguage;
  }

  @Override
  public PsiFile getContainingFile() {
    return this;
  }

  @Override
  public PsiElement getParent() {
    // Null in this stub; the platform's file returns its containing directory as its parent.
    return null;
  }

  @Override
  public VirtualFile getVirtualFile() {
    return myViewProvider.getVirtualFile();
  }

  @Override
  public PsiDirectory getContainingDirectory() {
    if (myOriginalFile != null) return myOriginalFile.getContainingDirectory();
    VirtualFile file = getVirtualFile();
    return file == null ? null : getManager().findDirectory(file.getParent());
  }

  @Override
  public PsiFile getOriginalFile() {
    return myOriginalFile != null ? myOriginalFile : this;
  }

  public void setOriginalFile(PsiFile originalFile) {
    myOriginalFile = originalFile.getOriginalFile();
  }

  @Override
  public String getName() {
    return myViewProvider.getName();
  }

  @Override
  public boolean isValid() {
    // Always true in this stub; the platform's file turns invalid once its view provider does.
    return true;
  }

  @Override
  public PsiElement copy() {
    PsiFileBase copy = (PsiFileBase)PsiFileFactory.getInstance(getProject()).createFileFromText(getName(), myLanguage, getText());
    copy.setOriginalFile(this);
    return copy;
  }

  @Override
  public void accept(PsiElementVisitor visitor) {
    visitor.visitFile(this);
  }
}
