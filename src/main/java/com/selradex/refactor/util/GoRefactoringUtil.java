/*
 * Static helpers for Go refactorings in the IDE. They find repeated occurrences of an expression
 * and the statement to insert before, render type text together with the imports it needs, and add
 * imports under unique local names. They also rename an element, open an editor, create files from
 * a template and build localized conflict messages. Type rendering collects import paths in a
 * context-aware presentation function, and getTypeTextMakingImports or addImports then add those
 * imports to the file. The message helpers map an element to its enclosing declaration, collect
 * the names it declares and HTML-emphasize them.
 */
package com.selradex.refactor.util;

import com.selradex.GoLanguage;
import com.selradex.codeInsight.imports.GoImport;
import com.selradex.codeInsight.imports.GoImportOptimizer;
import com.selradex.i18n.GoBundle;
import com.selradex.inspections.GoDuplicatesSearch;
import com.selradex.psi.GoBlock;
import com.selradex.psi.GoCompositeElement;
import com.selradex.psi.GoConstSpec;
import com.selradex.psi.GoExpression;
import com.selradex.psi.GoFieldDefinition;
import com.selradex.psi.GoFile;
import com.selradex.psi.GoImportSpec;
import com.selradex.psi.GoMethodSpec;
import com.selradex.psi.GoNamedElement;
import com.selradex.psi.GoParenthesesExpr;
import com.selradex.psi.GoRecursiveVisitor;
import com.selradex.psi.GoReferenceExpression;
import com.selradex.psi.GoReferenceExpressionBase;
import com.selradex.psi.GoReferencesSearch;
import com.selradex.psi.GoStatement;
import com.selradex.psi.GoStatementsHolder;
import com.selradex.psi.GoTopLevelDeclaration;
import com.selradex.psi.GoType;
import com.selradex.psi.GoTypeDeclaration;
import com.selradex.psi.GoTypeSpec;
import com.selradex.psi.GoVarOrConstDeclaration;
import com.selradex.psi.GoVarOrConstDefinition;
import com.selradex.psi.GoVarOrConstSpec;
import com.selradex.psi.GoVarSpec;
import com.selradex.psi.impl.GoElementFactory;
import com.selradex.psi.impl.GoPsiImplUtil;
import com.selradex.psi.impl.GoPsiUtil;
import com.selradex.psi.presentation.GoContextAwarePresentationFunction;
import com.selradex.psi.presentation.GoPsiPresentationBuilder;
import com.selradex.refactor.GoNameSuggestionProvider;
import com.intellij.codeInsight.CodeInsightUtilCore;
import com.intellij.codeInsight.PsiEquivalenceUtil;
import com.intellij.codeInsight.highlighting.HighlightManager;
import com.intellij.codeInsight.highlighting.ReadWriteAccessDetector;
import com.intellij.ide.DataManager;
import com.intellij.ide.fileTemplates.FileTemplate;
import com.intellij.ide.fileTemplates.FileTemplateManager;
import com.intellij.ide.fileTemplates.FileTemplateUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.colors.EditorColors;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Conditions;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiRecursiveElementVisitor;
import com.intellij.psi.PsiReference;
import com.intellij.psi.SyntaxTraverser;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.RefactoringActionHandler;
import com.intellij.refactoring.RefactoringActionHandlerFactory;
import com.intellij.refactoring.rename.RenameHandler;
import com.intellij.refactoring.rename.RenameHandlerRegistry;
import com.intellij.refactoring.util.CommonRefactoringUtil;
import com.intellij.usageView.UsageViewUtil;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.MultiMap;
import com.intellij.util.indexing.IndexingBundle;
import com.intellij.util.text.UniqueNameGenerator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.function.Consumer;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class GoRefactoringUtil {
  /**
   * Used only by createFile to log a failed template creation.
   */
  private static final Logger LOG = Logger.getInstance(GoRefactoringUtil.class);

  private GoRefactoringUtil() {
  }

  @NotNull
  public static List<PsiElement> getLocalOccurrences(@NotNull PsiElement element) {
    // Searches the outermost enclosing GoBlock, so occurrences in nested blocks of the same body
    // count too. An element outside any block gives a null context and an empty list.
    return getOccurrences(element, PsiTreeUtil.getTopmostParentOfType(element, GoBlock.class));
  }
  
  @NotNull
  public static List<PsiElement> getOccurrences(@NotNull final PsiElement pattern, @Nullable PsiElement context) {
    if (context == null) return Collections.emptyList();
    final List<PsiElement> occurrences = new ArrayList<>();
    context.acceptChildren(new PsiRecursiveElementVisitor() {
      @Override
      public void visitElement(@NotNull PsiElement element) {
        if (PsiEquivalenceUtil.areElementsEquivalent(element, pattern)) {
          occurrences.add(element);
        }
        else {
          super.visitElement(element);
        }
      }
    });
    return occurrences;
  }

  @Nullable
  public static PsiElement findLocalAnchor(@NotNull List<PsiElement> occurrences) {
    PsiElement commonParent = PsiTreeUtil.findCommonParent(occurrences);
    GoStatementsHolder statementsHolder = PsiTreeUtil.getNonStrictParentOfType(commonParent, GoStatementsHolder.class);
    return findAnchor(occurrences, statementsHolder);
  }

  @Nullable
  private static PsiElement findAnchor(@NotNull List<PsiElement> occurrences, @Nullable PsiElement parent) {
    PsiElement first = ContainerUtil.getFirstItem(occurrences);
    GoStatement statementParent = PsiTreeUtil.getNonStrictParentOfType(first, GoStatement.class);
    if (statementParent != null && PsiTreeUtil.isAncestor(parent, statementParent, true)) {
      // climb up to the statement that is a direct child of the parent
      while (statementParent != null && statementParent.getParent() != parent) {
        statementParent = PsiTreeUtil.getParentOfType(statementParent, GoStatement.class);
      }
    }
    // A null statement means the first occurrence is in no statement or the climb never reached a
    // direct child of parent; both cases fall back to the top-level declaration holding that
    // occurrence.
    return statementParent == null ? GoPsiImplUtil.getTopLevelDeclaration(first) : statementParent;
  }

  /**
   * Pairs rendered type text with the imports that text relies on. The imports are exposed through
   * a read-only view, so holders cannot add to them.
   */
  public static class TypeTextWithImports {
    /**
     * Shared value for the empty interface, which needs no imports.
     */
    public static final TypeTextWithImports INTERFACE = new TypeTextWithImports("interface{}", ContainerUtil.emptyList());
    @NotNull @NlsSafe public final String typeText;
    @NotNull public final Collection<GoImport> imports;

    TypeTextWithImports(@NotNull @NlsSafe String typeText, @NotNull Collection<GoImport> imports) {
      this.typeText = typeText;
      this.imports = Collections.unmodifiableCollection(imports);
    }
  }

  @NotNull
  public static TypeTextWithImports getTypeTextWithImports(@NotNull GoFile file, @Nullable GoType type, boolean multiline) {
    List<String> typeTexts = new ArrayList<>();
    List<GoImport> allImports = new ArrayList<>();
    generateTypeTexts(file, multiline, Collections.singletonList(type), typeTexts, allImports);
    return new TypeTextWithImports(typeTexts.get(0), allImports);
  }

  /**
   * Renders each type with a builder that shares one presentation function bound to file, so
   * package qualifiers are chosen relative to that file. Every import path a rendering needs
   * accumulates in that function. Outputs are appended, never cleared, with one text per input
   * type in input order.
   */
  public static void generateTypeTexts(@NotNull GoFile file,
                                       boolean multiline,
                                       @NotNull List<GoType> types,
                                       @NotNull List<String> typeTexts,
                                       @NotNull List<GoImport> imports) {
    GoContextAwarePresentationFunction presentationFunction = new GoContextAwarePresentationFunction(file);

    for (GoType type : types) {
      typeTexts.add(type == null ? "interface{}" : GoPsiPresentationBuilder.create()
        .withPresentationFunction(presentationFunction)
        .withMultiline(multiline)
        .build(type));
    }
    // Imports are added once, after all types are rendered, so a path needed by several types is
    // gathered in one map rather than once per type.
    imports.addAll(presentationFunction.getPathsToImport().values());
  }

  @NotNull
  public static TypeTextWithImports getTypeTextWithImports(@NotNull GoFile file, @Nullable GoType type) {
    return getTypeTextWithImports(file, type, false);
  }
  
  @NotNull
  public static List<GoExpression> collectExtractableExpressions(@Nullable PsiElement context) {
    // Parenthesized wrappers are left out by default.
    return collectExtractableExpressions(context, false);
  }

  @NotNull
  public static List<GoExpression> collectExtractableExpressions(@Nullable PsiElement context, boolean includeParenthesized) {
    if (context == null || PsiTreeUtil.getParentOfType(context, GoStatement.class) == null) return Collections.emptyList();
    return SyntaxTraverser.psiApi().parents(context)
      .takeWhile(Conditions.notInstanceOf(GoTopLevelDeclaration.class))
      .filter(GoExpression.class)
      .filter(includeParenthesized ? Conditions.alwaysTrue() : Conditions.notInstanceOf(GoParenthesesExpr.class))
      .toList();
  }
  
  @Nullable
  public static GoExpression findExpressionInSelection(@NotNull PsiFile file, int start, int end) {
    GoExpression expression = CodeInsightUtilCore.findElementInRange(file, start, end, GoExpression.class, GoLanguage.INSTANCE);
    return GoPsiUtil.isExpression(expression) ? expression : null;
  }
  
  @Nullable
  public static GoExpression findExpressionAtOffset(@NotNull PsiFile file, int currentOffset) {
    GoExpression expr = (GoExpression)PsiTreeUtil.findFirstParent(file.findElementAt(currentOffset), GoPsiUtil::isExpression);
    GoExpression preExpr = (GoExpression)PsiTreeUtil.findFirstParent(file.findElementAt(currentOffset - 1), GoPsiUtil::isExpression);
    return expr != null && (preExpr == null || !PsiTreeUtil.isAncestor(expr, preExpr, false)) ? expr : preExpr;
  }

  public static void runRenameRefactoring(@NotNull Project project, @NotNull PsiElement startElement) {
    // The modality is captured before the async call so the later invokeLater runs in the modal
    // context that was current when rename was requested.
    ModalityState modalityState = ModalityState.defaultModalityState();
    // Only a successful data-context request leads to a rename; on failure nothing is invoked.
    DataManager.getInstance().getDataContextFromFocusAsync().onSuccess(dataContext -> {
      ApplicationManager.getApplication().invokeLater(() -> {
        // A handler registered for this context is preferred, and the factory's generic rename
        // handler is used when none applies.
        RenameHandler renameHandler = RenameHandlerRegistry.getInstance().getRenameHandler(dataContext);
        if (renameHandler != null) {
          renameHandler.invoke(project, new PsiElement[]{startElement}, dataContext);
        }
        else {
          RefactoringActionHandler renameRefactoringHandler = RefactoringActionHandlerFactory.getInstance().createRenameHandler();
          renameRefactoringHandler.invoke(project, new PsiElement[]{startElement}, dataContext);
        }
      }, modalityState);
    });
  }

  @NotNull
  public static String importPackageIfNeeded(@NotNull GoFile file, @NotNull String path) {
    // Names already visible in the file are treated as taken, so a new import's qualifier cannot
    // clash with them.
    return importPackageIfNeeded(file, path, GoNameSuggestionProvider.getNamesInContext(file));
  }

  @NotNull
  static String importPackageIfNeeded(@NotNull GoFile file, @NotNull String path, Collection<String> existingNames) {
    if (StringUtil.isEmpty(path)) return "";
    GoImportSpec alreadyImportedPackage = file.getImportedPackagesMap().get(path);
    if (alreadyImportedPackage != null) {
      // For an existing import, the first usable qualifier is returned, and the path itself when
      // there is none.
      Collection<String> names = GoPsiImplUtil.getImportQualifiersToUseInFile(alreadyImportedPackage);
      return ContainerUtil.getFirstItem(names, path);
    }
    // A throwaway import spec is built only to derive the default qualifier for path as seen from
    // this file.
    Collection<String> names = GoPsiImplUtil.getImportQualifiersToUseInFile(GoElementFactory.createImportSpec(file, path, null), file);
    String name = ContainerUtil.getFirstItem(names);
    if (StringUtil.isEmpty(name)) return "";
    
    // If the default name is among existingNames, a different unique name is generated; the import
    // then gets that name as an alias, and a non-clashing name is added without one.
    String localPackageName = UniqueNameGenerator.generateUniqueName(name, existingNames);
    file.addImport(path, !name.equals(localPackageName) ? localPackageName : null);
    return localPackageName;
  }
  
  @Nullable
  public static String getTypeTextMakingImports(@NotNull GoType type, @Nullable GoFile file, boolean allowInterfaceType, boolean multiline) {
    if (file == null) return null;
    
    TypeTextWithImports typeTextWithImports = getTypeTextWithImports(file, type, multiline);
    if (StringUtil.isEmpty(typeTextWithImports.typeText) || 
        (!allowInterfaceType && "interface{}".equals(typeTextWithImports.typeText))) {
      return null;
    }
    String message = GoBundle.message("go.add.import.command.name");
    WriteCommandAction
      .runWriteCommandAction(file.getProject(),
                             message,
                             null,
                             () -> {
                               typeTextWithImports.imports.forEach(i -> file.addImport(i.getImportPath(), i.getAlias()));
                             },
                             file);
    return typeTextWithImports.typeText;
  }
  

  /**
   * True when any reference expression among usages, inside range or anywhere when range is null,
   * is accessed other than as a pure read, for example a write. Elements that are not reference
   * expressions are ignored.
   */
  public static boolean hasAssignToVarInRange(@NotNull List<PsiElement> usages, @Nullable final TextRange range) {
    return usages.stream()
      .filter(GoReferenceExpression.class::isInstance)
      .filter(u -> range == null || range.contains(u.getTextRange()))
      .anyMatch(u -> ((GoReferenceExpression)u).getReadWriteAccess() != ReadWriteAccessDetector.Access.Read);
  }
  
  public static void renameInPsiTree(@NotNull GoNamedElement namedElement, @NotNull String newName) {
    // References in the element's use scope are found and updated first, while the declaration
    // still has its old name, and the declaration is renamed last.
    GoReferencesSearch.search(namedElement, namedElement.getUseScope())
      .forEach((Consumer<PsiReference>)r -> r.handleElementRename(newName));
    namedElement.setName(newName);
  }

  public static void highlightSearchResults(@Nullable Project project, @Nullable Editor editor, @NotNull List<PsiElement> elements) {
    // Without a project or an editor nothing is highlighted. Each range uses search-result colors;
    // the two flags keep it through text changes and clear it on any key press, and null means the
    // highlighter handles are not collected.
    if (project == null || editor == null) return;
    HighlightManager highlightManager = HighlightManager.getInstance(project);
    for (PsiElement element : elements) {
      TextRange range = element.getTextRange();
      highlightManager.addRangeHighlight(editor, range.getStartOffset(), range.getEndOffset(), EditorColors.SEARCH_RESULT_ATTRIBUTES, 
                                         false, true, null);
    }
  }
  
  public static void withVerticalScrollingSaved(@Nullable Editor editor, @NotNull Runnable action) {
    // Restores the vertical scroll offset after action, so edits that move the caret do not leave
    // the viewport shifted. Without an editor the action just runs.
    if (editor != null) {
      int currentVerticalScrollOffset = editor.getScrollingModel().getVerticalScrollOffset();
      action.run();
      editor.getScrollingModel().scrollVertically(currentVerticalScrollOffset);
    }
    else {
      action.run();
    }
  }
  
  @Nullable
  public static Editor openEditorForRefactoring(@NotNull PsiFile targetFile) {
    Project project = targetFile.getProject();

    VirtualFile virtualFile = targetFile.getVirtualFile();
    if (virtualFile == null) return null;
    
    Editor editor = FileEditorManager.getInstance(project).openTextEditor(new OpenFileDescriptor(project, virtualFile), true);
    if (editor == null) return null;
    
    PsiDocumentManager psiDocumentManager = PsiDocumentManager.getInstance(project);
    psiDocumentManager.commitDocument(editor.getDocument());
    
    return editor;
  }
  
  @NotNull
  public static Collection<GoReferenceExpressionBase> collectReferencesToNamedElements(@NotNull PsiElement element) {
    List<GoReferenceExpressionBase> references = new SmartList<>();
    element.accept(new GoRecursiveVisitor() {
      @Override
      public void visitCompositeElement(@NotNull GoCompositeElement c) {
        if (c instanceof GoReferenceExpressionBase) {
          GoReferenceExpressionBase reference = (GoReferenceExpressionBase)c;
          PsiElement resolved = reference.resolve();
          if (resolved instanceof GoNamedElement && !(resolved instanceof GoImportSpec)) {
            references.add(reference);
          }
        }
        super.visitCompositeElement(c);
      }
    });
    return references;
  }
  
  @Nullable
  public static GoFile createFile(@NotNull PsiDirectory targetDirectory, @NotNull String fileName, @Nullable String packageName, 
                                  @NotNull Project project) {
    Properties properties = new Properties(FileTemplateManager.getInstance(project).getDefaultProperties());
    if (packageName != null) {
      properties.setProperty("GO_PACKAGE_NAME", packageName);
    }
    FileTemplate template = FileTemplateManager.getInstance(project).getInternalTemplate("Go File");
    try {
      // The result of the internal "Go File" template is cast to GoFile. Any exception during
      // creation is logged as a warning and yields null.
      return (GoFile)FileTemplateUtil.createFromTemplate(template, fileName, properties, targetDirectory);
    }
    catch (Exception e) {
      LOG.warn("Failed to create a new file from a template", e);
      return null;
    }
  }
  
  @Nls
  @NotNull
  public static String getUnexportedMessage(@NotNull PsiElement declaration, @NotNull PsiElement usage) {
    String declarationDescription = getDescription(declaration, false);
    String usageDescription = getDescription(usage, true);
    return GoBundle.message("go.refactoring.unexported.validation.message", declarationDescription, usageDescription);
  }

  @Nls
  @NotNull
  public static String getDescription(@NotNull PsiElement element, boolean fallbackToFile) {
    GoCompositeElement declaration = findDeclarationForElement(element);
    if (declaration != null) {
      Collection<GoNamedElement> namedElements = collectNamedElements(declaration);
      String declarationKind = UsageViewUtil.getType(declaration);
      String declaredNames = StringUtil.join(namedElements, GoRefactoringUtil::htmlEmphasize, ", ");
      return declarationKind + " " + declaredNames;
    } 
    else if (fallbackToFile) {
      String fileName = element.getContainingFile().getName();
      return IndexingBundle.message("terms.file") + " " + CommonRefactoringUtil.htmlEmphasize(fileName);
    }
    else {
      return "";
    }
  }

  @Nullable
  public static GoCompositeElement findDeclarationForElement(@NotNull PsiElement element) {
    GoCompositeElement declaration = PsiTreeUtil.getNonStrictParentOfType(element,
                                                                          GoTopLevelDeclaration.class,
                                                                          GoFieldDefinition.class,
                                                                          GoVarOrConstSpec.class,
                                                                          GoVarOrConstDefinition.class,
                                                                          GoTypeSpec.class,
                                                                          GoMethodSpec.class);
    // A var or const spec is narrowed to the definition whose value contains element, so in a, b =
    // 1, f() an element inside f() maps to b; if no value contains it, the spec is kept.
    if (declaration instanceof GoVarOrConstSpec) {
      List<GoVarOrConstDefinition> definitions = ((GoVarOrConstSpec)declaration).getDefinitionList();
      for (GoVarOrConstDefinition definition : definitions) {
        if (PsiTreeUtil.isAncestor(definition.findExpression(), element, false)) {
          return definition;
        }
      }
    }
    
    return declaration;
  }

  @NotNull
  public static Collection<GoNamedElement> collectNamedElements(@NotNull GoCompositeElement declaration) {
    List<GoNamedElement> result = new SmartList<>();
    if (declaration instanceof GoNamedElement) {
      result.add(((GoNamedElement)declaration));
    }
    else if (declaration instanceof GoTypeDeclaration) {
      result.addAll(((GoTypeDeclaration)declaration).getTypeSpecList());
    }
    else if (declaration instanceof GoVarSpec) {
      result.addAll(((GoVarSpec)declaration).getVarDefinitionList());
    }
    else if (declaration instanceof GoConstSpec) {
      result.addAll(((GoConstSpec)declaration).getConstDefinitionList());
    }
    else if (declaration instanceof GoVarOrConstDeclaration) {
      // A grouped declaration may mix spec kinds, so each spec is checked separately, and specs of
      // neither kind contribute nothing.
      for (PsiElement spec : ((GoVarOrConstDeclaration)declaration).getSpecList()) {
        if (spec instanceof GoVarSpec) {
          result.addAll(((GoVarSpec)spec).getVarDefinitionList());
        }
        else if (spec instanceof GoConstSpec) {
          result.addAll(((GoConstSpec)spec).getConstDefinitionList());
        }
      }
    }
    return result;
  }

  @Nls
  @NotNull
  public static String getRedeclareMessage(@NotNull @NlsSafe String declarationType,
                                           @NotNull @NlsSafe String name,
                                           @NotNull GoNamedElement duplicate) {
    String declarationRepresentation = StringUtil.capitalize(declarationType) + " " + CommonRefactoringUtil.htmlEmphasize(name);
    String conflictingDeclarationRepresentation = UsageViewUtil.getType(duplicate);
    return GoBundle.message("go.refactoring.redeclare.validation.message", declarationRepresentation, conflictingDeclarationRepresentation);
  }

  @NotNull
  public static String htmlEmphasize(@NotNull GoNamedElement namedElement) {
    String name = namedElement.getName();
    return StringUtil.isEmpty(name) ? "" : CommonRefactoringUtil.htmlEmphasize(name);
  }
  
  public static void findDuplicateConflicts(@NotNull GoNamedElement element, 
                                            @NotNull String name, 
                                            @NotNull MultiMap<PsiElement, String> conflicts) {
    GoDuplicatesSearch.processDuplicates(name, element, duplicateHolder -> {
      GoNamedElement duplicate = duplicateHolder.duplicatedElement;
      if (duplicate != element) {
        conflicts.putValue(duplicate, getRedeclareMessage(UsageViewUtil.getType(element), name, duplicate));
      }
      // Returning true keeps the search going so every duplicate is reported.
      return true;
    });
  }

  public static void optimizeImports(@NotNull Set<GoFile> filesToOptimizeImports) {
    // Cancellation is checked before each file so a long batch can be stopped between files. The
    // optimizer's processFile result is run right away, applying the changes in the current
    // context.
    for (GoFile file : filesToOptimizeImports) {
      ProgressManager.checkCanceled();
      new GoImportOptimizer().processFile(file).run();
    }
  }

  public static void addImports(@NotNull GoFile file, @NotNull Collection<GoImport> imports) {
    // An empty collection adds nothing and also skips import optimization.
    if (imports.isEmpty()) {
      return;
    }
    
    for (GoImport anImport : imports) {
      file.addImport(anImport.getImportPath(), anImport.getAlias());
    }

    // The import list is optimized only after all imports are added, so it is processed once for
    // the whole batch.
    optimizeImports(Set.of(file));
  }
}
