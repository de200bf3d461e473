/*
 * Offers an editor intention on a struct field's raw-string tag that rewrites the field's name, as
 * it appears inside the values of one tag key, into snake, lisp (hyphenated), camel or Pascal
 * case. isAvailable and invoke share the field-name lookup, the four case converters and a
 * delimiter-bounded regex matcher. invoke shows a popup of sample styles. The chosen index selects
 * a converter, which is applied in one write command to the same key's values in every field tag
 * of the enclosing struct; each tag is re-parsed, edited and wrapped in backticks again.
 */
package com.selradex.inspections.tag;

import com.selradex.i18n.GoBundle;
import com.selradex.intentions.GoBaseIntentionAction;
import com.selradex.psi.GoAnonymousFieldDefinition;
import com.selradex.psi.GoFieldDeclaration;
import com.selradex.psi.GoFieldDefinition;
import com.selradex.psi.GoStringLiteral;
import com.selradex.psi.GoStructType;
import com.selradex.psi.GoTag;
import com.selradex.psi.impl.GoElementFactory;
import com.intellij.codeInsight.intention.PriorityAction;
import com.intellij.codeInspection.util.IntentionFamilyName;
import com.intellij.codeInspection.util.IntentionName;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.util.Iconable;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.util.text.Strings;
import com.intellij.psi.PsiElement;
import com.intellij.psi.SyntaxTraverser;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.Function;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.text.NameUtilCore;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.swing.Icon;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoTagChangeNameStyleIntention extends GoBaseIntentionAction implements Iconable, PriorityAction {
  /**
   * Order matters: invoke maps the index of the chosen popup item straight back into this list, so
   * the four styles must render distinct sample labels.
   */
  static final List<Function<String, String>> FIELD_NAME_STYLES = Arrays.asList(
    name -> snakeCase(name),
    name -> lispCase(name),
    name -> camelCase(name),
    name -> pascalCase(name));

  @Override
  public @NotNull
  @IntentionFamilyName String getFamilyName() {
    return GoBundle.message("go.intention.change.field.name.style.in.tags");
  }

  @Override
  public @IntentionName @NotNull String getText() {
    return getFamilyName();
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element) {
    if (!GoTagUtil.RAW_STRING_IN_STRUCT_TAG.accepts(element)) {
      return false;
    }
    
    // getFieldName yields null for a missing tag, a declaration with no enclosing field, or one
    // declaring several names such as `A, B int`, and any of these disables the intention.
    GoTag tag = PsiTreeUtil.getParentOfType(element, GoTag.class);
    String fieldName = getFieldName(tag);
    if (fieldName == null) {
      return false;
    }

    int offset = editor.getCaretModel().getOffset();
    GoTagEntry tagEntry = GoTagUtil.getTagEntry(element, offset);
    if (tagEntry == null) {
      return false;
    }
    
    String tagEntryValue = tagEntry.getValue().getText();
    List<String> names = getStyledNames(fieldName);
    // Available only when some case form of the field name occurs in the value under the caret,
    // with a delimiter from createFieldNameMatcher on both sides; for UserName the forms are
    // user_name, user-name, userName and UserName.
    return names.stream().anyMatch(it -> createFieldNameMatcher(tagEntryValue, it).find());
  }
  
  @Override
  public void invoke(@NotNull Project project, Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
    GoStringLiteral literal = ObjectUtils.tryCast(element.getParent(), GoStringLiteral.class);
    if (literal == null) {
      return;
    }

    GoTagEntry currentTagEntry = GoTagUtil.getTagEntry(element, editor.getCaretModel().getOffset());
    if (currentTagEntry == null) {
      return;
    }

    // Styling the literal "fieldName" gives the labels field_name, field-name, fieldName and
    // FieldName that the user picks from.
    List<String> names = ContainerUtil.map(FIELD_NAME_STYLES, style -> style.fun("fieldName"));

    JBPopupFactory.getInstance().createPopupChooserBuilder(names)
      .setTitle(GoBundle.message("go.intention.change.field.name.style.select.style"))
      .setMovable(false)
      .setResizable(false)
      .setRequestFocus(true)
      .setItemChosenCallback((selectedItem) -> {
      String selectedStyle = selectedItem;
      // The index ties the chosen label to its converter; -1 means the label is not in the list,
      // and nothing changes.
      int i = names.indexOf(selectedStyle);
      if (i < 0) {
        return;
      }

      // Only entries with this same key, for instance json, are rewritten; other keys in each tag
      // stay as they are.
      String keyToUpdate = currentTagEntry.getKey().getText();
      Function<String, String> style = FIELD_NAME_STYLES.get(i);
      GoStructType struct = PsiTreeUtil.getParentOfType(element, GoStructType.class);
      WriteCommandAction.runWriteCommandAction(project, GoBundle.message("go.intention.change.field.name.style.command"), null, () -> {
        // The DFS covers the whole struct subtree, so fields of nested struct types are updated
        // too. Fields whose name cannot be determined are skipped, which also keeps a null tag
        // from being dereferenced below.
        for (GoFieldDeclaration field : SyntaxTraverser.psiTraverser(struct).postOrderDfsTraversal().filter(GoFieldDeclaration.class)) {
          GoTag tag = field.getTag();
          String fieldName = getFieldName(tag);
          if (fieldName == null) {
            continue;
          }

          GoStringLiteral tagLiteral = tag.getStringLiteral();
          // The tag text is parsed into a separate tag file. Only when one of its values was
          // replaced is its full text wrapped in backticks and swapped in for the original
          // literal.
          GoTagFile file = GoTagUtil.parseTagLiteral(tagLiteral);
          if (changeFieldNameStyleInFile(file, keyToUpdate, fieldName, style)) {
            GoStringLiteral updatedLiteral = GoElementFactory.createStringLiteral(project, "`" + file.getText() + "`");
            tagLiteral.replace(updatedLiteral);
          }
        }
      });
    }).createPopup().showInBestPositionFor(editor);
  }

  @Override
  public @NotNull Priority getPriority() {
    return Priority.TOP;
  }

  @Override
  public Icon getIcon(int flags) {
    return AllIcons.Nodes.Tag;
  }

  /**
   * Rewrites, inside the parsed tag file, every entry whose key text equals keyToUpdate, and
   * reports whether at least one value was replaced. Entries whose value would not change, or for
   * which no replacement element can be built, are left alone.
   */
  @Contract("null,_,_,_->false")
  private static boolean changeFieldNameStyleInFile(@Nullable GoTagFile file,
                                                    @NotNull String keyToUpdate,
                                                    @NotNull String fieldName,
                                                    @NotNull Function<String, String> styleToApply) {
    if (file == null) {
      return false;
    }

    boolean updated = false;
    for (GoTagEntry it : file.getEntries()) {
      PsiElement key = it.getKey();
      PsiElement value = it.getValue();
      if (!keyToUpdate.equals(key.getText())) {
        continue;
      }
      String oldValue = value.getText();
      String newValue = changeFieldNameStyle(styleToApply, fieldName, oldValue);
      if (newValue.equals(oldValue)) {
        continue;
      }
      PsiElement updatedValue = GoTagUtil.createValue(file.getProject(), newValue);
      if (updatedValue == null) {
        continue;
      }
      value.replace(updatedValue);
      updated = true;
    }
    return updated;
  }

  private static @NotNull String changeFieldNameStyle(@NotNull Function<String, String> style,
                                                      @NotNull String fieldName,
                                                      @NotNull String value) {
    String updatedName = style.fun(fieldName);
    
    // Forms are tried in the order snake, lisp, camel, Pascal. The first form with any match has
    // all its non-overlapping matches replaced, and the captured delimiters are kept. Example:
    // value text "user_name,omitempty" with the camel style yields "userName,omitempty".
    for (String styledName : getStyledNames(fieldName)) {
      Matcher matcher = createFieldNameMatcher(value, styledName);
      int idx = 0;
      StringBuilder sb = new StringBuilder();
      while (matcher.find()) {
        sb.append(value, idx, matcher.start());
        sb.append(matcher.group(1));
        sb.append(updatedName);
        sb.append(matcher.group(2));
        idx = matcher.end();
      }
      // Every match begins with a delimiter character, so idx stays 0 only when this form never
      // matched, and the loop moves on to the next form.
      if (idx > 0) {
        sb.append(value.substring(idx));
        return sb.toString();
      }
    }
    
    // No form matched, so the value comes back unchanged, which the caller treats as nothing to
    // update.
    return value;
  }

  private static @NotNull Matcher createFieldNameMatcher(@NotNull String text, @NotNull String fieldName) {
    //language=RegExp
    String pattern = "([ ,;.:'\\\\\"])" + Pattern.quote(fieldName) + "([ ,;.:'\\\\\"])";
    return Pattern.compile(pattern).matcher(text);
  }

  private static @NotNull List<String> getStyledNames(@NotNull String fieldName) {
    return Arrays.asList(snakeCase(fieldName), lispCase(fieldName), camelCase(fieldName), pascalCase(fieldName));
  }

  static @NotNull String snakeCase(@NotNull String fieldName) {
    // nameToWords splits the name into words, and each word is lower-cased and joined with
    // underscores, so UserName becomes user_name.
    return Arrays.stream(NameUtilCore.nameToWords(fieldName))
      .map(StringUtil::toLowerCase)
      .collect(Collectors.joining("_"));
  }

  private static @NotNull String lispCase(@NotNull String fieldName) {
    return Arrays.stream(NameUtilCore.nameToWords(fieldName))
      .map(StringUtil::toLowerCase)
      .collect(Collectors.joining("-"));
  }

  private static @NotNull String pascalCase(@NotNull String fieldName) {
    // Capitalizes each word and joins the words with no separator; camelCase then lower-cases only
    // the first letter of this result.
    return Arrays.stream(NameUtilCore.nameToWords(fieldName))
      .map(Strings::capitalize)
      .collect(Collectors.joining());
  }

  private static @NotNull String camelCase(@NotNull String fieldName) {
    return StringUtil.decapitalize(pascalCase(fieldName));
  }

  private static @Nullable String getFieldName(@Nullable GoTag tag) {
    if (tag == null) {
      return null;
    }
    GoFieldDeclaration field = PsiTreeUtil.getParentOfType(tag, GoFieldDeclaration.class);
    if (field == null) {
      return null;
    }
    GoAnonymousFieldDefinition anonymous = field.getAnonymousFieldDefinition();
    if (anonymous != null) {
      return anonymous.getName();
    }
    // getOnlyItem gives null unless the declaration has exactly one name.
    GoFieldDefinition item = ContainerUtil.getOnlyItem(field.getFieldDefinitionList());
    return item != null ? item.getName() : null;
  }
}
