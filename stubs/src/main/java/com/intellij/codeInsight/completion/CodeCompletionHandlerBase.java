// Stand-in for the platform's completion run, as the README says.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.AutoPopupController;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.ide.plugins.PluginXml;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.editor.*;
import com.intellij.openapi.project.Project;
import com.intellij.psi.*;
import org.jdom.Element;

import java.util.*;

public class CodeCompletionHandlerBase {
  public static final String DUMMY_IDENTIFIER = "IntellijIdeaRulezzz ";
  private final CompletionType myType;
  private final Map<LookupElement, String> myItems = new LinkedHashMap<>();

  public CodeCompletionHandlerBase(CompletionType type) {
    myType = type;
  }

  /**
   * Returns the sorted items, whereas the platform's method returns nothing and shows a lookup
   * popup instead.
   */
  public List<LookupElement> invokeCompletion(Project project, Editor editor) {
    Document document = editor.getDocument();
    PsiDocumentManager.getInstance(project).commitDocument(document);
    PsiFile file = PsiDocumentManager.getInstance(project).getPsiFile(document);
    int offset = editor.getCaretModel().getOffset();
    String text = document.getText();
    PsiFileBase copy = (PsiFileBase)PsiFileFactory.getInstance(project)
      .createFileFromText(file.getName(), file.getLanguage(), text.substring(0, offset) + DUMMY_IDENTIFIER + text.substring(offset));
    copy.setOriginalFile(file);
    CompletionParameters parameters = new CompletionParameters(copy.findElementAt(offset), file, editor, offset, myType);
    int start = offset;
    while (start > 0 && (Character.isLetterOrDigit(text.charAt(start - 1)) || text.charAt(start - 1) == '_')) start--;
    myItems.clear();
    CompletionResultSet result = new CompletionResultSet(new PlainPrefixMatcher(text.substring(start, offset), true), myItems);
    for (Element element : PluginXml.getExtensions("com.intellij.completion.contributor")) {
      // Only contributors registered for this exact language ID run; the platform also runs those
      // for base languages and for any language.
      if (file.getLanguage().getID().equals(element.getAttributeValue("language"))) {
        ((CompletionContributor)PluginXml.instantiate(element.getAttributeValue("implementationClass")))
          .fillCompletionVariants(parameters, result);
      }
    }
    List<LookupElement> items = new ArrayList<>(myItems.keySet());
    items.sort(Comparator.comparingDouble(LookupElement::getPriority).reversed()
                 .thenComparing(LookupElement::getLookupString, String.CASE_INSENSITIVE_ORDER));
    return items;
  }

  public void selectItem(Project project, Editor editor, LookupElement item) {
    Document document = editor.getDocument();
    int offset = editor.getCaretModel().getOffset();
    int start = offset - myItems.get(item).length();
    PsiFile file = PsiDocumentManager.getInstance(project).getPsiFile(document);
    CommandProcessor.getInstance().executeCommand(project, () -> {
      document.replaceString(start, offset, item.getLookupString());
      editor.getCaretModel().moveToOffset(start + item.getLookupString().length());
      item.handleInsert(new InsertionContext(editor, file, start));
    }, null, null);
    PsiDocumentManager.getInstance(project).commitDocument(document);
    if (AutoPopupController.getInstance(project).takeScheduled() == editor) {
      System.out.println("autopopup: " + invokeCompletion(project, editor));
    }
  }
}
