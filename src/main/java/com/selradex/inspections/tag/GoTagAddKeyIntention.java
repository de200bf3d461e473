/*
 * Adds a tag key to the fields of the Go struct around the caret by running a live template over
 * that struct's text. `isAvailable` looks for at least one field that can take a key. `invoke`
 * commits the document, has `StructTemplateBuilder` build the template, marks the file as in
 * progress and starts the template. The builder copies the struct text piece by piece into the
 * template and puts a shared `KEY` variable in each eligible field's tag: the first such field
 * gets the editable primary variable and later fields mirror it. For non-struct fields, an
 * `,omitempty` suffix follows whatever `KEY` currently holds.
 */
package com.selradex.inspections.tag;

import com.selradex.i18n.GoBundle;
import com.selradex.intentions.GoBaseIntentionAction;
import com.selradex.psi.GoAnonymousFieldDefinition;
import com.selradex.psi.GoFieldDeclaration;
import com.selradex.psi.GoFieldDefinition;
import com.selradex.psi.GoFile;
import com.selradex.psi.GoStringLiteral;
import com.selradex.psi.GoStructType;
import com.selradex.psi.GoTag;
import com.selradex.psi.GoType;
import com.selradex.refactor.template.GoTemplate;
import com.intellij.codeInsight.intention.PriorityAction;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.template.Expression;
import com.intellij.codeInsight.template.ExpressionContext;
import com.intellij.codeInsight.template.Result;
import com.intellij.codeInsight.template.Template;
import com.intellij.codeInsight.template.TemplateEditingAdapter;
import com.intellij.codeInsight.template.TextResult;
import com.intellij.codeInsight.template.impl.ConstantNode;
import com.intellij.codeInsight.template.impl.TemplateManagerImpl;
import com.intellij.codeInsight.template.impl.TemplateState;
import com.intellij.codeInspection.util.IntentionFamilyName;
import com.intellij.codeInspection.util.IntentionName;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Iconable;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.SyntaxTraverser;
import com.intellij.psi.codeStyle.NameUtil;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;
import java.util.Objects;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GoTagAddKeyIntention extends GoBaseIntentionAction implements Iconable, PriorityAction {
  /**
   * Flag kept in the file's user data while the template runs; it is set in
   * `disableLiveTemplatesCompletionInTags` and cleared by that method's listener.
   */
  private static final Key<Boolean> IN_PROGRESS = Key.create(GoTagAddKeyIntention.class.getName());

  @NotNull
  @Override
  public @IntentionFamilyName String getFamilyName() {
    return GoBundle.message("go.intention.add.tag.key");
  }

  @NotNull
  @Override
  public @IntentionName String getText() {
    return getFamilyName();
  }

  @Override
  public Icon getIcon(int flags) {
    return AllIcons.Nodes.Tag;
  }

  @Override
  public @NotNull Priority getPriority() {
    return Priority.TOP;
  }

  public static boolean isInProgress(@NotNull PsiFile file) {
    // Reads from the original file, so a non-physical copy of the file still sees the flag set on
    // the editor's file. The identity check works because autoboxed `true` is the cached
    // `Boolean.TRUE`, and a cleared flag reads as null, giving false.
    return IN_PROGRESS.get(file.getOriginalFile()) == Boolean.TRUE;
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element) {
    if (!super.isAvailable(project, editor, element)) return false;

    // Only the innermost struct around the caret is searched; outside any struct the intention is
    // unavailable.
    GoStructType struct = PsiTreeUtil.getParentOfType(element, GoStructType.class);
    if (struct == null) return false;

    // Offset 0 is passed because only the null check matters here; post-order traversal also
    // reaches fields of struct types nested in this struct.
    return SyntaxTraverser.psiTraverser(struct).postOrderDfsTraversal()
      .filter(GoFieldDeclaration.class).find(field -> getFieldNameAndOffset(field, 0) != null) != null;
  }

  @Override
  public void invoke(@NotNull Project project, Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
    // Commits pending edits so the PSI offsets the builder reads match the editor text.
    PsiDocumentManager.getInstance(project).commitDocument(editor.getDocument());
    GoStructType struct = PsiTreeUtil.getParentOfType(element, GoStructType.class);
    if (struct == null) return;

    StructTemplateBuilder builder = new StructTemplateBuilder(struct);
    GoTemplate template = builder.buildTemplate();
    if (template == null) return;

    // The flag is set before the template starts and cleared when it ends.
    disableLiveTemplatesCompletionInTags(element.getContainingFile(), template);
    // The template holds the whole struct text with the keys inserted, and it is started at the
    // struct's start offset together with the struct's range.
    template.startTemplate(editor, builder.getTemplateStartOffset(), getText(), builder.getRangeToRemove());
  }

  @Nullable
  private static GoFieldDeclaration getContextField(@NotNull PsiElement element) {
    GoFieldDeclaration contextField = PsiTreeUtil.getParentOfType(element, GoFieldDeclaration.class, false, GoStructType.class);
    if (contextField == null && element instanceof PsiWhiteSpace && element.textContains('\n')) {
      // The element is the white space after a finished field definition: take the field right before the newline.
      contextField = PsiTreeUtil.getParentOfType(element.getPrevSibling(), GoFieldDeclaration.class, false, GoStructType.class);
    }
    return contextField != null && getFieldNameAndOffset(contextField, 0) != null ? contextField : null;
  }

  @Nullable
  private static Pair<String, Integer> getFieldNameAndOffset(@NotNull GoFieldDeclaration field, int structStartOffset) {
    GoTag tag = field.getTag();
    if (tag != null && tag.getStringLiteral().getRawString() == null) return null; // it's an interpreted string literal
    
    // `getOnlyItem` gives null unless the list has exactly one element, so multi-name declarations
    // fall through to the embedded-field check.
    GoFieldDefinition onlyDefinition = ContainerUtil.getOnlyItem(field.getFieldDefinitionList());
    if (onlyDefinition != null) {
      String fieldName = onlyDefinition.getName();
      GoType type = field.getType();
      return type != null 
             ? Pair.create(fieldName, type.getTextRange().getEndOffset() - structStartOffset) 
             : Pair.create(fieldName, onlyDefinition.getIdentifier().getTextRange().getEndOffset() - structStartOffset);
    }

    GoAnonymousFieldDefinition anonymous = field.getAnonymousFieldDefinition();
    if (anonymous != null) {
      // For an embedded field, the type's name stands in for the field name.
      return Pair.create(anonymous.getName(), anonymous.getTextRange().getEndOffset() - structStartOffset);
    }
    return null;
  }

  @NotNull
  private static String toSnakeCase(@NotNull String fieldName) {
    // Splits the name into words, lowercases them and joins them with underscores, so `FieldName`
    // becomes `field_name`.
    return NameUtil.splitWords(fieldName, '_', StringUtil::toLowerCase);
  }

  private static void disableLiveTemplatesCompletionInTags(@NotNull PsiFile file, @NotNull GoTemplate template) {
    // Both ways the template can end, cancel or finish, clear the flag, so it does not outlive the
    // template.
    file.putUserData(IN_PROGRESS, true);
    template.addListener(new TemplateEditingAdapter() {
      @Override
      public void templateCancelled(Template template) {
        file.putUserData(IN_PROGRESS, null);
      }

      @Override
      public void templateFinished(@NotNull Template template, boolean brokenOff) {
        file.putUserData(IN_PROGRESS, null);
      }
    });
  }

  /**
   * Builds the template by moving a cursor, `myOffset`, forward through `myStructText`. Every
   * offset used is relative to `myStructStartOffset`, and each copied segment must start at the
   * cursor, so insertion points have to come in increasing order.
   */
  private static class StructTemplateBuilder {
    private final GoFile myFile;
    private final List<GoFieldDeclaration> myFields;

    private final String myStructText;
    private final int myStructStartOffset;
    private final int myTemplateStartOffset;
    private final TextRange myRangeToRemove;

    private int myOffset;

    StructTemplateBuilder(@NotNull GoStructType struct) {
      myFile = (GoFile)struct.getContainingFile();
      // Post-order puts the fields of a nested struct type before the field that contains them.
      // Their insertion points lie inside that field's type, so this order keeps the offsets
      // increasing.
      myFields = SyntaxTraverser.psiTraverser(struct).postOrderDfsTraversal().filter(GoFieldDeclaration.class).toList();

      // When this struct sits inside another struct, text, offsets and the range come from that
      // enclosing struct; otherwise they come from the struct itself.
      GoStructType parentStruct = PsiTreeUtil.getParentOfType(struct, GoStructType.class);
      if (parentStruct == null) parentStruct = struct;

      myStructText = parentStruct.getText();
      myStructStartOffset = parentStruct.getTextRange().getStartOffset();
      myRangeToRemove = parentStruct.getTextRange();
      myTemplateStartOffset = myRangeToRemove.getStartOffset();
    }

    private int getTemplateStartOffset() {
      return myTemplateStartOffset;
    }

    private TextRange getRangeToRemove() {
      return myRangeToRemove;
    }

    @Nullable
    GoTemplate buildTemplate() {
      if (myStructText == null) return null;

      // Resets the cursor so each build starts copying from the beginning of the struct text.
      myOffset = 0;

      GoTemplate template = new GoTemplate(myFile);

      GoFieldDeclaration primaryVarField = null;
      boolean tagAdded = false;

      for (GoFieldDeclaration field : myFields) {
        Pair<String, Integer> fieldNameAndEndOffset = getFieldNameAndOffset(field, myStructStartOffset);
        if (fieldNameAndEndOffset == null) continue;
        // The first eligible field gets the primary `KEY` variable; all later fields reuse its
        // value.
        if (primaryVarField == null) {
          primaryVarField = field;
        }
        writeField(template, fieldNameAndEndOffset.second);

        GoTag existingTag = field.getTag();
        startTag(template, existingTag);
        writeKey(template, primaryVarField, field, fieldNameAndEndOffset.first, existingTag);
        finishTag(template, existingTag);

        tagAdded = true;
      }
      // Copies whatever text follows the last insertion point, including the closing brace.
      template.addTextSegment(myStructText.substring(myOffset));

      // Null when no field was eligible, in which case `invoke` returns without starting anything.
      return tagAdded ? template : null;
    }

    private void writeField(@NotNull GoTemplate template, int fieldEndOffset) {
      // `fieldEndOffset` must not be before `myOffset`, or `substring` throws.
      template.addTextSegment(myStructText.substring(myOffset, fieldEndOffset));
      myOffset = fieldEndOffset;
    }

    private void startTag(@NotNull GoTemplate template, @Nullable GoTag existingTag) {
      if (existingTag != null) {
        GoStringLiteral literal = existingTag.getStringLiteral();
        // If there's already a tag, the key is inserted right before its closing backquote
        PsiElement rawString = Objects.requireNonNull(literal.getRawString());
        // The minus one steps back over the closing backquote. For example, a tag ending at 150 in
        // a struct starting at 100 gives a relative offset of 49, the position of that backquote.
        int tagEndOffset = rawString.getTextRange().getEndOffset() - 1;
        int newOffset = tagEndOffset - myStructStartOffset;
        template.addTextSegment(myStructText.substring(myOffset, newOffset));
        char lastChar = myStructText.charAt(newOffset - 1);
        // A separating space is added after existing content such as `json:"a"`, but not when the
        // tag is empty or already ends in a space.
        if (lastChar != ' ' && lastChar != '`') {
          template.addTextSegment(" ");
        }
        myOffset = newOffset;
      }
      else {
        // A new tag starts with a space and an opening backquote; `finishTag` adds the closing
        // one.
        template.addTextSegment(" `");
      }
    }

    private static void finishTag(@NotNull GoTemplate template, @Nullable GoTag existingTag) {
      if (existingTag == null) {
        template.addTextSegment("`");
      }
    }

    private static void writeKey(@NotNull GoTemplate template,
                                 @NotNull GoFieldDeclaration primaryVarField,
                                 @NotNull GoFieldDeclaration field,
                                 @NotNull String fieldName,
                                 @Nullable GoTag existingTag) {
      String snakeCaseName = GoTagAddKeyIntention.toSnakeCase(fieldName);

      // Fields whose underlying type is a struct never get the `omitempty` variable.
      boolean addOmitEmpty = !isStructField(field);

      if (field == primaryVarField) {
        addPrimaryKey(template, existingTag, snakeCaseName, addOmitEmpty);
      }
      else {
        addSecondaryKey(template, snakeCaseName, addOmitEmpty);
      }
    }

    private static boolean isStructField(GoFieldDeclaration field) {
      GoType type = field.getType();
      if (type == null) {
        // An embedded field has no declared type, so the type comes from its embedded definition.
        GoAnonymousFieldDefinition anonymous = field.getAnonymousFieldDefinition();
        type = anonymous != null ? anonymous.getType() : null;
      }
      if (type != null) {
        GoType underlying = type.getUnderlyingType(field);
        if (underlying instanceof GoStructType) {
          return true;
        }
      }
      return false;
    }

    private static void addPrimaryKey(@NotNull GoTemplate template,
                                      @Nullable GoTag existingTag,
                                      @NotNull String fieldName,
                                      boolean addOmitEmpty) {
      // The default is `json` unless the existing tag already has a `json` key, in which case the
      // primary variable gets no default value.
      String defaultKey = existingTag != null && GoTagUtil.getKeys(existingTag).contains("json") ? null : "json";
      Expression defaultValue = defaultKey != null ? new ConstantNode(defaultKey) : null;
      template.addPrimaryVariable("KEY", defaultValue);
      template.addTextSegment(":\"" + fieldName);
      if (addOmitEmpty) {
        addOmitEmptyVar(template);
      }
      // The end variable goes after the first field's name and optional suffix, just before its
      // closing quote.
      template.addEndVariable();
      template.addTextSegment("\"");
    }

    private static void addSecondaryKey(@NotNull GoTemplate template, @NotNull String fieldName, boolean addOmitEmpty) {
      template.addSecondaryVariable("KEY");
      template.addTextSegment(":\"" + fieldName);
      if (addOmitEmpty) {
        addOmitEmptyVar(template);
      }
      template.addTextSegment("\"");
    }

    private static void addOmitEmptyVar(@NotNull GoTemplate template) {
      // This variable is recalculated from the current `KEY` text: it yields `,omitempty` only
      // when `KEY` is exactly `json`, so typing `yaml` empties it. The `false` argument means the
      // template does not always stop here.
      template.getTemplate().addVariable(new Expression() {
        @Override
        public @NotNull Result calculateResult(ExpressionContext context) {
          Editor editor = context.getEditor();
          TemplateState state = editor != null ? TemplateManagerImpl.getTemplateState(editor) : null;
          TextResult keyResult = state != null ? state.getVariableValue("KEY") : null;
          String key = keyResult != null ? keyResult.getText() : null;
          return "json".equals(key) ? new TextResult(",omitempty") : new TextResult("");
        }

        @Override
        public LookupElement @Nullable [] calculateLookupItems(ExpressionContext context) {
          // Returning an empty array means no lookup list is offered for the suffix.
          return LookupElement.EMPTY_ARRAY;
        }
      }, false);
    }
  }
}
