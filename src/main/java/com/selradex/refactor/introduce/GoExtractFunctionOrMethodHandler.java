/*
 * Implements the Go extract function or method refactoring. It takes the selected statements or an
 * expression, or one of the expressions around the caret, computes their free variables and,
 * inside a method with a receiver, lets the user choose between a method and a plain function. It
 * then builds one live template that replaces the code from the selection start to the end of the
 * top-level declaration: first the call site, then the untouched rest of that declaration, then
 * the new func. The call site and the new body are both derived from one ExtractedCode. That
 * object sorts the code into three cases by its return statements: no returns, normal flow always
 * returns, or several exit points, where extra results tell the caller whether to return.
 */
package com.selradex.refactor.introduce;

import com.selradex.dataflow.GoDataFlowUtil;
import com.selradex.dataflow.GoNilness;
import com.selradex.dataflow.GoNilnessFunction;
import com.selradex.i18n.GoBundle;
import com.selradex.inspections.GoInspectionUtil;
import com.selradex.psi.GoBlock;
import com.selradex.psi.GoConditionalExpr;
import com.selradex.psi.GoContinueStatement;
import com.selradex.psi.GoDeferStatement;
import com.selradex.psi.GoElseStatement;
import com.selradex.psi.GoExpression;
import com.selradex.psi.GoFile;
import com.selradex.psi.GoFunctionLit;
import com.selradex.psi.GoFunctionOrMethodDeclaration;
import com.selradex.psi.GoIfStatement;
import com.selradex.psi.GoLabelDefinition;
import com.selradex.psi.GoLabelRef;
import com.selradex.psi.GoLeftHandExprList;
import com.selradex.psi.GoMethodDeclaration;
import com.selradex.psi.GoNamedElement;
import com.selradex.psi.GoParamDefinition;
import com.selradex.psi.GoParameters;
import com.selradex.psi.GoPsiTreeUtil;
import com.selradex.psi.GoReceiver;
import com.selradex.psi.GoReferenceExpression;
import com.selradex.psi.GoReferencesSearch;
import com.selradex.psi.GoResult;
import com.selradex.psi.GoReturnStatement;
import com.selradex.psi.GoSignature;
import com.selradex.psi.GoSignatureOwner;
import com.selradex.psi.GoSimpleStatement;
import com.selradex.psi.GoStatement;
import com.selradex.psi.GoType;
import com.selradex.psi.impl.GoElementFactory;
import com.selradex.psi.impl.GoExpressionEvaluator;
import com.selradex.psi.impl.GoLightType;
import com.selradex.psi.impl.GoPsiUtil;
import com.selradex.psi.impl.GoTypeUtil;
import com.selradex.psi.impl.fake.GoFakeTypeOwner;
import com.selradex.refactor.GoNameSuggestionProvider;
import com.selradex.refactor.template.GoTemplate;
import com.selradex.refactor.util.GoFreeVarsUtil;
import com.selradex.refactor.util.GoRefactoringUtil;
import com.selradex.util.GoZeroValue;
import com.intellij.codeInsight.FileModificationService;
import com.intellij.codeInsight.highlighting.ReadWriteAccessDetector;
import com.intellij.codeInsight.template.impl.ConstantNode;
import com.intellij.lang.ContextAwareActionHandler;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.SelectionModel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.Pass;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiRecursiveElementWalkingVisitor;
import com.intellij.psi.PsiReference;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.IntroduceTargetChooser;
import com.intellij.refactoring.RefactoringActionHandler;
import com.intellij.refactoring.RefactoringBundle;
import com.intellij.refactoring.introduce.IntroduceTarget;
import com.intellij.refactoring.util.CommonRefactoringUtil;
import com.intellij.testFramework.TestModeFlags;
import com.intellij.util.ObjectUtils;
import com.intellij.util.Query;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;

import it.unimi.dsi.fastutil.objects.ReferenceOpenHashSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Silences the inspection for remove calls whose argument type differs from the set's element
 * type, as in getArguments, where a receiver or parameter is removed from a set of named elements.
 */
@SuppressWarnings("SuspiciousMethodCalls")
public final class GoExtractFunctionOrMethodHandler implements RefactoringActionHandler, ContextAwareActionHandler {
  /**
   * Primary template variable holding the new function's name in its declaration; DEPENDANT_NAME
   * mirrors it at the call site, so editing the name updates both places.
   */
  private static final String INPUT_NAME = "INPUT_NAME";
  private static final String DEPENDANT_NAME = "DEPENDANT_NAME";

  /**
   * Test hook: in unit test mode it picks which candidate expression to extract instead of showing
   * the chooser; when unset, the first candidate is used.
   */
  static final Key<Condition<? super PsiElement>> TESTING_EXPRESSION_SELECTOR = Key.create("GoExtractFunctionOrMethodHandler.TESTING_EXPRESSION_SELECTOR");
  /**
   * Test flag that skips the method-or-function chooser and always extracts a method when a
   * receiver exists.
   */
  static final Key<Boolean> EXTRACT_METHOD_IN_TEST = Key.create("GoExtractFunctionOrMethodHandler.IS_EXTRACT_METHOD_IN_TEST");

  @Override
  public boolean isAvailableForQuickList(@NotNull Editor editor, @NotNull PsiFile file, @NotNull DataContext dataContext) {
    // The action is offered in the quick list only when the caret or selection yields something
    // extractable.
    return !findElementsToExtract(file, editor).isEmpty();
  }

  @Override
  public void invoke(@NotNull final Project project, Editor editor, PsiFile psiFile, DataContext dataContext) {
    // Stops before any work if the file cannot be made writable.
    if (!FileModificationService.getInstance().preparePsiElementsForWrite(psiFile)) return;
    if (psiFile instanceof GoFile && editor != null) {
      List<PsiElement> elements = new SmartList<>();
      elements.addAll(findElementsToExtract(psiFile, editor));
      // With no selection and no extractable expression at the caret, it selects the caret line
      // and retries, which then takes the selection path and can return whole statements.
      if (elements.isEmpty() && !editor.getSelectionModel().hasSelection()) {
        editor.getSelectionModel().selectLineAtCaret();
        elements.addAll(findElementsToExtract(psiFile, editor));
      }
      if (elements.isEmpty()) {
        showError(project, editor, RefactoringBundle.message("selected.block.should.represent.a.set.of.statements.or.an.expression"));
        return;
      }
      List<GoExpression> expressions = new SmartList<>();
      for (PsiElement element : elements) {
        if (element instanceof GoExpression) {
          expressions.add((GoExpression)element);
        }
      }
      // Several candidates only arise without a selection, as the nested expressions around the
      // caret, so the user picks one; with a selection, all found elements are extracted together.
      if (!editor.getSelectionModel().hasSelection() && expressions.size() > 1) {
        if (ApplicationManager.getApplication().isUnitTestMode()) {
          @SuppressWarnings("unchecked") Condition<? super PsiElement> testingExpressionSelector =
            (Condition<? super PsiElement>)TestModeFlags.get(TESTING_EXPRESSION_SELECTOR);
          GoExpression expression = testingExpressionSelector != null
                                    ? ContainerUtil.find(expressions, testingExpressionSelector)
                                    : ContainerUtil.getFirstItem(expressions);
          // createMaybeSingletonList gives an empty list when the selector matches nothing.
          extract((GoFile)psiFile, editor, ContainerUtil.createMaybeSingletonList(expression));
        }
        else {
          // The chooser calls back later, so the callback checks again that the file and editor
          // are still valid before extracting.
          IntroduceTargetChooser.showChooser(editor, expressions, new Pass<GoExpression>() {
            @Override
            public void pass(GoExpression expression) {
              if (psiFile.isValid() && !editor.isDisposed()) {
                extract((GoFile)psiFile, editor, Collections.singletonList(expression));
              }
            }
          }, item -> item.getText());
        }
      }
      else {
        extract((GoFile)psiFile, editor, elements);
      }
    }
    else {
      // A non-Go file or a missing editor gets the generic error text, because showError replaces
      // a null message.
      showError(project, editor, null);
    }
  }

  /**
   * First stage: free-variable errors such as continue statements or label references end the
   * refactoring here. Otherwise the receiver is taken from the enclosing method and kept only if
   * the user chooses to make a method.
   */
  private static void extract(@NotNull GoFile file, @NotNull Editor editor, @NotNull List<PsiElement> elements) {
    GoFreeVarsUtil.FreeVars vars = GoFreeVarsUtil.getFreeVars(file, elements);
    if (!vars.errors.isEmpty()) {
      showError(file.getProject(), editor, getErrorMessage(vars.errors));
      return;
    }
    // getParentOfType walks past function literals, so code inside a closure within a method still
    // finds the method and its receiver.
    GoMethodDeclaration methodDeclaration = PsiTreeUtil.getParentOfType(ContainerUtil.getFirstItem(elements), GoMethodDeclaration.class);
    GoReceiver receiver = methodDeclaration != null ? methodDeclaration.getReceiver() : null;
    if (receiver != null) {
      if (ApplicationManager.getApplication().isUnitTestMode() && TestModeFlags.is(EXTRACT_METHOD_IN_TEST)) {
        extract(file, editor, elements, vars, receiver);
        return;
      }
      // The method target is listed first, followed by the plain function target.
      List<IntroduceTarget> introduceTargets = new SmartList<>(new GoMethodIntroduceTarget(receiver),
                                                               GoFunctionIntroduceTarget.INSTANCE);
      IntroduceTargetChooser.showIntroduceTargetChooser(editor, introduceTargets, new Pass<IntroduceTarget>() {
        @Override
        public void pass(IntroduceTarget target) {
          if (file.isValid() && !editor.isDisposed()) {
            extract(file, editor, elements, vars, target instanceof GoMethodIntroduceTarget ? receiver : null);
          }
        }
      }, GoBundle.message("go.refactoring.introduce.extract.title"), -1);
    }
    else {
      extract(file, editor, elements, vars, null);
    }
  }

  /**
   * Second stage: if moving a defer would change when it runs, tests fail with an error hint, and
   * users must confirm in a dialog. Any answer but Yes cancels.
   */
  private static void extract(@NotNull GoFile file,
                              @NotNull Editor editor,
                              @NotNull List<PsiElement> elements,
                              @NotNull GoFreeVarsUtil.FreeVars vars,
                              @Nullable GoReceiver receiver) {
    if (containsNonTerminatingDeferStatement(elements)) {
      if (ApplicationManager.getApplication().isUnitTestMode()) {
        throw new CommonRefactoringUtil.RefactoringErrorHintException("Cannot extract defer statement");
      }
      else if (Messages.showYesNoDialog(file.getProject(),
                                        GoBundle.message("go.refactoring.introduce.range.contains.defer.message"),
                                        GoBundle.message("go.refactoring.introduce.extract.function.title"),
                                        RefactoringBundle.message("continue.button"),
                                        RefactoringBundle.message("cancel.button"),
                                        Messages.getWarningIcon()) != Messages.YES) {
        return;
      }
    }
    runExtractTemplate(file, editor, elements, vars, receiver);
  }

  // A defer moved into a new function runs when that function returns, not at the end of the enclosing one
  private static boolean containsNonTerminatingDeferStatement(@NotNull List<PsiElement> elements) {
    // A single selected expression is never flagged; only statement selections are checked.
    if (elements.size() == 1 && elements.get(0) instanceof GoExpression) return false;
    PsiElement lastElement = ContainerUtil.getLastItem(elements);
    GoSignatureOwner signatureOwner = PsiTreeUtil.getParentOfType(lastElement, GoSignatureOwner.class);
    GoBlock block = signatureOwner != null ? signatureOwner.getBlockIfExists() : null;
    // Without an enclosing body there is nothing to compare against, so the selection is not
    // flagged.
    if (block == null) return false;
    // A selection whose last element is the body's last statement is not flagged. A last element
    // nested deeper, such as one inside an if, never equals that statement and is still checked.
    if (lastElement == ContainerUtil.getLastItem(block.getStatementList())) return false;

    Ref<Boolean> containsDefer = Ref.create();
    for (PsiElement element : elements) {
      element.accept(new PsiRecursiveElementWalkingVisitor() {
        @Override
        public void visitElement(@NotNull PsiElement element) {
          if (element instanceof GoDeferStatement) {
            containsDefer.set(true);
            stopWalking();
          }
          // Function literals are not entered, because a defer inside one belongs to the literal
          // and runs when the literal returns.
          if (!(element instanceof GoFunctionLit)) {
            super.visitElement(element);
          }
        }
      });
      // The Ref stays null until a defer is found, so the first hit returns true at once and later
      // elements are not walked.
      if (!containsDefer.isNull()) return containsDefer.get();
    }
    return false;
  }

  /**
   * Template text is appended in the order it must appear in the document: the call site, then the
   * enclosing top-level declaration's text after the selection, then the new func. The template
   * replaces the range from the selection start to the end of that declaration, so the new
   * function lands directly after it.
   */
  private static void runExtractTemplate(@NotNull GoFile file,
                                         @NotNull Editor editor,
                                         @NotNull List<PsiElement> elements,
                                         @NotNull GoFreeVarsUtil.FreeVars vars,
                                         @Nullable GoReceiver receiver) {
    if (elements.isEmpty()) {
      showError(file.getProject(), editor, RefactoringBundle.message("selected.block.should.represent.a.set.of.statements.or.an.expression"));
      return;
    }
    // A receiver without a name cannot be used, because the call site is written as
    // name.funcName(...).
    if (receiver != null && receiver.getIdentifier() == null) {
      showError(file.getProject(), editor, GoBundle.message("go.refactoring.introduce.receiver.without.name.error.message"));
      return;
    }
    ExtractedCode extractedCode = new ExtractedCode(elements, vars, receiver, getOriginalFunctionParams(ContainerUtil.getFirstItem(elements)));
    GoTemplate template = new GoTemplate(file);
    setupCallSite(template, extractedCode);
    // findPrevParent returns the ancestor of the first element that is a direct child of the file,
    // that is, the top-level declaration holding the selection.
    PsiElement topLevelEnclosingFunction = PsiTreeUtil.findPrevParent(file, extractedCode.getFirstExtractedElement());
    template.addTextSegment(getTextAfter(topLevelEnclosingFunction, extractedCode.getLastExtractedElement()));
    setupExtracted(template, extractedCode);

    int startOffset = extractedCode.getFirstExtractedElement().getTextRange().getStartOffset();
    int endOffset = topLevelEnclosingFunction.getTextRange().getEndOffset();
    String commandName = receiver == null
                         ? GoBundle.message("go.refactoring.introduce.extract.function.command")
                         : GoBundle.message("go.refactoring.introduce.extract.method.command");
    template.startTemplate(editor, startOffset, commandName, TextRange.create(startOffset, endOffset));
  }

  /**
   * Returns the parameters of the nearest signature owner, which may be a function literal, or
   * null when there is none. getArguments uses them to keep the original parameter order.
   */
  @Nullable
  private static List<GoParamDefinition> getOriginalFunctionParams(@Nullable PsiElement element) {
    GoSignatureOwner originalFunc = PsiTreeUtil.getParentOfType(element, GoSignatureOwner.class);
    GoSignature signature = originalFunc != null ? originalFunc.getSignature() : null;
    GoParameters parameters = signature != null ? signature.getParameters() : null;
    return parameters != null ? parameters.getDefinitionList() : null;
  }

  /**
   * Returns the parent's text from the child's end to the parent's end. For example, a parent
   * spanning 100..160 and a child ending at 130 give substring(30), the last 30 characters.
   */
  @NotNull
  private static String getTextAfter(@NotNull PsiElement parent, @NotNull PsiElement child) {
    TextRange parentRange = parent.getTextRange();
    TextRange childRange = child.getTextRange();
    assert parentRange.contains(childRange) : "Child should be inside parent";
    return parent.getText().substring(childRange.getEndOffset() - parentRange.getStartOffset());
  }

  /**
   * Chooses the call-site shape from the same classification that setupExtracted uses, so the call
   * always matches the generated function's results.
   */
  private static void setupCallSite(@NotNull GoTemplate template, @NotNull ExtractedCode extractedCode) {
    if (extractedCode.getReturns().isEmpty()) {
      // Without returns, the output variables receive the function's results. := is used when at
      // least one output is not an input, and = otherwise. For example, outputs x and y with x an
      // input give "x, y := ".
      String resultText = StringUtil.join(extractedCode.freeVars.output, item -> item.getName(), ", ");
      if (!resultText.isEmpty()) {
        Set<GoNamedElement> newVars = new ReferenceOpenHashSet<>(extractedCode.freeVars.output);
        newVars.removeAll(extractedCode.freeVars.input);
        template.addTextSegment(resultText + (newVars.isEmpty() ? " = " : " := "));
      }
      setupCallExpression(template, extractedCode);
    }
    else if (extractedCode.normalExecutionAlwaysLeadsToReturn()) {
      // When normal flow always returns and the enclosing function has results, the call's results
      // are returned directly.
      if (extractedCode.enclosingFunctionHasReturnValues()) {
        template.addTextSegment("return ");
        setupCallExpression(template, extractedCode);
      }
      else {
        setupCallExpression(template, extractedCode);
        // In a function without results, a bare return keeps the early exit, unless the selection
        // already ends the enclosing function.
        if (!extractedCode.endsEnclosingFunction()) {
          template.addTextSegment("\nreturn");
        }
      }
    }
    else {
      setupCallSiteWhenManyExitPoints(template, extractedCode);
    }
  }

  /**
   * Writes "receiverName." for methods, then the dependant name variable and the arguments, in the
   * same order as the parameters setupExtracted declares from getArguments. The end variable puts
   * the caret after the call when the template finishes.
   */
  private static void setupCallExpression(@NotNull GoTemplate template, @NotNull ExtractedCode extractedCode) {
    if (extractedCode.receiver != null) {
      String name = Objects.requireNonNull(extractedCode.receiver.getName());
      template.addTextSegment(name + ".");
    }
    template.addVariableSegment(DEPENDANT_NAME);
    String argsText = StringUtil.join(extractedCode.getArguments(), item -> item.getName(), ", ");
    template.addTextSegment("(" + argsText + ")");
    template.addEndVariable();
  }

  private static void setupCallSiteWhenManyExitPoints(@NotNull GoTemplate template, @NotNull ExtractedCode extractedCode) {
    // Without enclosing results or outputs, the generated function returns only the bool flag, so
    // the call site becomes "if call() {\nreturn\n}".
    if (!extractedCode.enclosingFunctionHasReturnValues() && extractedCode.freeVars.output.isEmpty()) {
      template.addTextSegment("if ");
      setupCallExpression(template, extractedCode);
      template.addTextSegment(" {\nreturn\n}");
    }
    else if (extractedCode.alwaysReturnsNotNilError()) {
      List<String> varNames = new ArrayList<>();
      extractedCode.freeVars.output.forEach(outVar -> varNames.add(outVar.getText()));
      List<String> newVarNames = getNewVarsForEnclosingFunctionReturnTypes(extractedCode);
      varNames.addAll(newVarNames);
      String errorVar = ContainerUtil.getLastItem(newVarNames);
      setupCallSiteWithConditionalReturn(template, extractedCode, varNames, newVarNames, errorVar + " != nil");
    }
    else {
      List<String> varNames = new ArrayList<>();
      extractedCode.freeVars.output.forEach(outVar -> varNames.add(outVar.getText()));
      List<String> newVarNames = getNewVarsForEnclosingFunctionReturnTypes(extractedCode);
      varNames.addAll(newVarNames);
      // Otherwise a trailing bool, named "done" with a number suffix if that name is taken, tells
      // the caller to return. For example: "x, s, err, done := f(a)\nif done {\nreturn s, err\n}".
      String doneVarName = GoNameSuggestionProvider.addNumberSuffixIfNeeded("done", extractedCode.getFirstExtractedElement());
      varNames.add(doneVarName);
      setupCallSiteWithConditionalReturn(template, extractedCode, varNames, newVarNames, doneVarName);
    }
  }

  /**
   * Emits "a, b := call\nif condition {\nreturn r1, r2\n}". The assigned names must follow the
   * generated function's result order: outputs, then new variables, then an optional flag.
   */
  private static void setupCallSiteWithConditionalReturn(@NotNull GoTemplate template,
                                                         @NotNull ExtractedCode extractedCode,
                                                         @NotNull List<String> assignedVarNames,
                                                         @NotNull List<String> returnedVarNames,
                                                         @NotNull String condition) {
    template.addTextSegment(StringUtil.join(assignedVarNames, ", "));
    template.addTextSegment(" := ");
    setupCallExpression(template, extractedCode);
    template.addTextSegment("\nif " + condition + " {\nreturn ");
    template.addTextSegment(StringUtil.join(returnedVarNames, ", "));
    template.addTextSegment("\n}");
  }

  /**
   * Suggests one local name per result type of the enclosing function. Names chosen earlier are
   * passed in as used names, so the suggestion provider can avoid repeating them.
   */
  @NotNull
  private static List<String> getNewVarsForEnclosingFunctionReturnTypes(@NotNull ExtractedCode extractedCode) {
    List<GoType> returnTypes = GoTypeUtil.getListOfTypesFromTypeList(extractedCode.getEnclosingFunction().getResultType());
    Set<String> newVarNames = new LinkedHashSet<>();
    for (GoType type : returnTypes) {
      newVarNames.add(getNewVarName(type, extractedCode.getFirstExtractedElement(), newVarNames));
    }
    return new ArrayList<>(newVarNames);
  }

  @NotNull
  private static String getNewVarName(@NotNull GoType type, @NotNull PsiElement context, @NotNull Set<String> usedNames) {
    // Wraps the bare type in a fake owner so the name suggester can work from the type alone.
    // "newVar" is the fallback when nothing is suggested.
    GoFakeTypeOwner fakeTypeOwner = new GoFakeTypeOwner(type.getManager(), type, type.getContainingFile());
    GoNameSuggestionProvider.Settings settings = new GoNameSuggestionProvider.Settings(usedNames, Collections.emptySet(),
                                                                                       GoNameSuggestionProvider.Option.DO_NOT_SUGGEST_EXISTING_ERROR_NAMES);
    return ContainerUtil.getFirstItem(GoNameSuggestionProvider.getSuggestedNames(fakeTypeOwner, context, settings), "newVar");
  }

  /**
   * Writes "func", the receiver text for methods, the name variable (initially "funcName"), and
   * the parameters. It then picks the result and body from the same cases as setupCallSite.
   */
  private static void setupExtracted(@NotNull GoTemplate template, @NotNull ExtractedCode extractedCode) {
    template.addTextSegment("\n\nfunc ");
    if (extractedCode.receiver != null) {
      template.addTextSegment(extractedCode.receiver.getText());
      template.addWhiteSpace();
    }
    ConstantNode name = new ConstantNode("funcName");
    template.addPrimaryVariable(INPUT_NAME, name);
    template.addDependantVariable(DEPENDANT_NAME, INPUT_NAME);
    template.setupParameters(extractedCode.getArguments());
    PsiElement firstElement = extractedCode.getFirstExtractedElement();
    if (extractedCode.elements.size() == 1 && firstElement instanceof GoExpression) {
      GoType returnType = ((GoExpression)firstElement).getGoType(null);
      // An unresolved or void expression type gives a function without a result and without a
      // return keyword. Any other type is returned from the body.
      boolean hasReturn = returnType != null && !(returnType instanceof GoLightType.LightVoidType);
      if (hasReturn) template.setupFunctionResult(returnType, false);
      template.addTextSegment(" {\n");
      if (hasReturn) template.addTextSegment("return ");
      template.addTextSegment(firstElement.getText());
      template.addTextSegment("\n}");
    }
    else if (extractedCode.getReturns().isEmpty()) {
      // Without returns, the function's results are the output variables' types, and a final
      // return statement lists those variables.
      template.setupFunctionResult(getOutputVariableTypes(extractedCode), false);
      template.addTextSegment(" {\n");
      template.addTextSegment(extractedElementsText(extractedCode.elements));
      if (!extractedCode.freeVars.output.isEmpty()) {
        String resultText = StringUtil.join(extractedCode.freeVars.output, item -> item.getName(), ", ");
        template.addTextSegment("\nreturn " + resultText);
      }
      template.addTextSegment("\n}");
    }
    else if (extractedCode.normalExecutionAlwaysLeadsToReturn()) {
      // When normal flow always returns, the enclosing function's result type is reused and the
      // body is copied unchanged, since its own returns already produce those values.
      template.setupFunctionResult(extractedCode.getEnclosingFunction().getResultType(), false);
      template.addTextSegment(" {\n");
      template.addTextSegment(extractedElementsText(extractedCode.elements));
      template.addTextSegment("\n}");
    }
    else {
      setupExtractedWhenManyExitPoints(template, extractedCode);
    }
  }

  @NotNull
  private static List<GoType> getOutputVariableTypes(@NotNull ExtractedCode extractedCode) {
    // Uses each output variable's type, with getInterfaceIfNull supplying a substitute when the
    // type cannot be resolved.
    return ContainerUtil.map2List(extractedCode.freeVars.output, item -> GoTypeUtil.getInterfaceIfNull(item.getGoType(null), item));
  }

  @NotNull
  private static String extractedElementsText(@NotNull List<? extends PsiElement> elements) {
    // Joins the element texts with no separator between them.
    return StringUtil.join(elements, element -> element.getText(), "");
  }

  // Results are: output variables, then the enclosing function's results, then an optional "returned" flag
  private static void setupExtractedWhenManyExitPoints(@NotNull GoTemplate template, @NotNull ExtractedCode extractedCode) {
    GoSignatureOwner enclosingFunction = extractedCode.getEnclosingFunction();
    List<GoType> resultTypes = new ArrayList<>(getOutputVariableTypes(extractedCode));
    List<GoType> enclosingFunctionResultTypes = GoTypeUtil.getListOfTypesFromTypeList(enclosingFunction.getResultType());
    resultTypes.addAll(enclosingFunctionResultTypes);
    // The flag is dropped when every return yields a non-nil error, because the error alone tells
    // the caller to return. For example, an output x int in a function returning (string, error)
    // gives results (int, string, error, bool).
    boolean addBoolFlag = !extractedCode.alwaysReturnsNotNilError();
    if (addBoolFlag) resultTypes.add(GoLightType.getBoolType(enclosingFunction));
    template.setupFunctionResult(resultTypes, false);
    template.addTextSegment(" {\n");

    GoFile file = (GoFile)enclosingFunction.getContainingFile();
    List<String> outputVarDefaults = ContainerUtil.map(extractedCode.freeVars.output, item -> defaultValue(item.getGoType(null), file));
    String outputVarDefaultsText = StringUtil.join(outputVarDefaults, ", ");
    // Early returns get the outputs' zero values in front and "true" behind, so "return s, err"
    // becomes "return <zero of x>, s, err, true". The caller returns immediately in that case, so
    // the outputs are not used.
    List<PsiElement> updatedElements = updateReturnStatements(extractedCode.elements, outputVarDefaultsText, addBoolFlag ? "true" : "");
    template.addTextSegment(extractedElementsText(updatedElements));

    // On fall-through, the extracted code returns the current outputs, zero values for the
    // enclosing results, and false.
    template.addTextSegment("\nreturn ");
    List<String> additionalReturnValues = new ArrayList<>();
    extractedCode.freeVars.output.forEach(v -> additionalReturnValues.add(v.getText()));
    enclosingFunctionResultTypes.forEach(t -> additionalReturnValues.add(defaultValue(t, file)));
    if (addBoolFlag) additionalReturnValues.add("false");
    template.addTextSegment(StringUtil.join(additionalReturnValues, ", "));
    template.addTextSegment("\n}");
  }

  @NotNull
  private static String defaultValue(@Nullable GoType type, @NotNull GoFile file) {
    // An unknown type falls back to "nil". When GoZeroValue has no text (the empty fallback is
    // passed), a composite literal "T{}" is built from the type's text, with any needed imports
    // resolved.
    if (type == null) return "nil";
    String zeroValueText = GoZeroValue.getText(type, "");
    return !zeroValueText.isEmpty()
           ? zeroValueText
           : GoRefactoringUtil.getTypeTextWithImports(file, type).typeText + "{}";
  }

  @NotNull
  private static List<PsiElement> updateReturnStatements(@NotNull List<? extends PsiElement> elements,
                                                         @NotNull String prependedReturnValues,
                                                         @NotNull String appendedReturnValues) {
    // An empty input returns early, because the command below takes its project from the first
    // element.
    if (elements.isEmpty()) {
      return Collections.emptyList();
    }
    // Returns are rewritten in copies, so the document keeps the selected code until the template
    // replaces it.
    List<PsiElement> copies = ContainerUtil.map(elements, element -> element.copy());
    List<GoReturnStatement> returns =
      GoPsiTreeUtil.goTraverser().withRoots(copies)
        .forceIgnore(GoFunctionLit.class::isInstance)
        .filter(GoReturnStatement.class)
        .toList();
    // All returns are collected before the write action replaces them in a single command.
    Runnable command = () -> ApplicationManager.getApplication().runWriteAction(() -> {
      returns.forEach(r -> r.replace(addReturnValues(r, prependedReturnValues, appendedReturnValues)));
    });
    String commandName = GoBundle.message("go.refactoring.introduce.write.command");
    CommandProcessor.getInstance().executeCommand(elements.get(0).getProject(), command, commandName, null);
    return copies;
  }

  @NotNull
  private static GoReturnStatement addReturnValues(@NotNull GoReturnStatement returnStatement,
                                                  @NotNull String prependedValues,
                                                  @NotNull String appendedValues) {
    // Empty value strings are skipped. The prepended string is already a comma-joined list of
    // every default, so no outputs and no flag leave the original values alone.
    List<String> returnValues = new ArrayList<>();
    if (!prependedValues.isEmpty()) returnValues.add(prependedValues);
    returnValues.addAll(ContainerUtil.map(returnStatement.getExpressionList(), element -> element.getText()));
    if (!appendedValues.isEmpty()) returnValues.add(appendedValues);
    return GoElementFactory.createReturnStatement(returnStatement.getProject(), StringUtil.join(returnValues, ", "));
  }

  @NotNull
  private static List<? extends PsiElement> findElementsToExtract(@NotNull PsiFile file, @NotNull Editor editor) {
    if (!(file instanceof GoFile)) return Collections.emptyList();
    SelectionModel selection = editor.getSelectionModel();
    // Without a selection, every extractable expression enclosing the caret becomes a candidate
    // for the chooser in invoke.
    if (!selection.hasSelection()) {
      GoExpression expression = GoRefactoringUtil.findExpressionAtOffset(file, editor.getCaretModel().getOffset());
      return ContainerUtil.filter(GoRefactoringUtil.collectExtractableExpressions(expression), element -> isExtractableExpression(element));
    }
    int startOffset = selection.getSelectionStart();
    int endOffset = selection.getSelectionEnd();
    List<PsiElement> elements = GoPsiTreeUtil.getTopLevelElementsInRange(file, startOffset, endOffset);
    // A lone simple statement with exactly one left-hand expression, such as a call statement, is
    // extracted as that expression.
    GoExpression leftExpression = findSingleLeftExpressionOfSimpleStatement(elements);
    if (leftExpression != null) {
      return Collections.singletonList(leftExpression);
    }
    else if (!elements.isEmpty()) {
      // A selection containing an else statement yields nothing, which invoke reports as an
      // invalid selection.
      return ContainerUtil.findInstance(elements, GoElseStatement.class) == null
             ? new ArrayList<>(elements)
             : Collections.emptyList();
    }
    // If no whole top-level element lies in the range, the selection may still cover a single
    // expression.
    GoExpression singleExpression = GoRefactoringUtil.findExpressionInSelection(file, startOffset, endOffset);
    return isExtractableExpression(singleExpression)
           ? Collections.singletonList(singleExpression)
           : Collections.emptyList();
  }

  private static boolean isExtractableExpression(@Nullable GoExpression e) {
    if (e == null) return false;
    // A reference that is written, not only read, cannot be moved into a function, so it is
    // rejected.
    if (e instanceof GoReferenceExpression &&
        ((GoReferenceExpression)e).getReadWriteAccess() != ReadWriteAccessDetector.Access.Read) {
      return false;
    }
    // Also accepts expressions directly under a statement or left-hand list. Any other expression
    // must produce at least one result.
    return e.getParent() instanceof GoStatement ||
           e.getParent() instanceof GoLeftHandExprList ||
           GoInspectionUtil.getExpressionResultCount(e) >= 1;
  }

  @Nullable
  private static GoExpression findSingleLeftExpressionOfSimpleStatement(@NotNull List<? extends PsiElement> elements) {
    // Requires exactly one element that is a simple statement with exactly one left-hand
    // expression; otherwise it returns null.
    if (elements.size() != 1) return null;
    GoSimpleStatement simpleStatement = ObjectUtils.tryCast(elements.get(0), GoSimpleStatement.class);
    GoLeftHandExprList leftList = simpleStatement != null ? simpleStatement.getLeftHandExprList() : null;
    List<GoExpression> list = leftList != null ? leftList.getExpressionList() : null;
    return list != null && list.size() == 1 ? list.get(0) : null;
  }

  @Nls
  @NotNull
  private static String getErrorMessage(@NotNull Set<PsiElement> errorElements) {
    // The first error element of a known kind picks the message. An empty result makes showError
    // use the generic refactoring message.
    for (PsiElement element : errorElements) {
      if (element instanceof GoContinueStatement) {
        return GoBundle.message("go.refactoring.introduce.continue.statement.interrupts.execution.flow.error.message");
      }
      if (element instanceof GoLabelRef) {
        return GoBundle.message("go.refactoring.introduce.label.reference.interrupts.execution.flow.error.message");
      }
      if (element instanceof GoLabelDefinition) {
        return GoBundle.message("go.refactoring.introduce.label.definition.selected.with.all.references.error.message");
      }
    }
    return StringUtil.EMPTY_STRING;
  }

  private static void showError(@NotNull Project project, @Nullable Editor editor, @Nullable @Nls String message) {
    // A null or empty message becomes the generic "cannot perform refactoring" text.
    message = StringUtil.defaultIfEmpty(message, RefactoringBundle.message("cannot.perform.refactoring"));
    String title = GoBundle.message("go.refactoring.introduce.extract.method.or.function.title");
    CommonRefactoringUtil.showErrorHint(project, editor, message, title, "");
  }

  /**
   * The element-array entry point does nothing; only the editor-based invoke performs the
   * refactoring.
   */
  @Override
  public void invoke(@NotNull Project project, PsiElement @NotNull [] elements, DataContext dataContext) {}

  /**
   * Holds the selected elements, their free variables, the chosen receiver and the original
   * parameters. It derives the exit-point classification that both the call site and the extracted
   * body rely on.
   */
  private static class ExtractedCode {
    @NotNull List<? extends PsiElement> elements;
    @NotNull GoFreeVarsUtil.FreeVars freeVars;
    @Nullable GoReceiver receiver;
    /**
     * Filled by the first getReturns call and reused afterwards.
     */
    @Nullable private List<GoReturnStatement> cachedReturns;
    /**
     * Parameters of the function holding the selection, or null when it has none.
     */
    @Nullable private final List<GoParamDefinition> originalFuncParams;

    ExtractedCode(@NotNull List<? extends PsiElement> elements,
                  @NotNull GoFreeVarsUtil.FreeVars freeVars,
                  @Nullable GoReceiver receiver,
                  @Nullable List<GoParamDefinition> originalFuncParams) {
      // Rejects empty code and unnamed receivers, the same conditions runExtractTemplate checks
      // before constructing this object.
      if (elements.isEmpty()) {
        throw new IllegalArgumentException("Extracted code cannot be empty");
      }
      if (receiver != null && receiver.getIdentifier() == null) {
        throw new IllegalArgumentException("Receiver for extracted method should have name");
      }
      this.elements = elements;
      this.freeVars = freeVars;
      this.receiver = receiver;
      this.originalFuncParams = originalFuncParams;
    }

    // Leading parameters of the original function keep their order, the rest follow
    @NotNull
    Set<GoNamedElement> getArguments() {
      Set<GoNamedElement> inputs = new LinkedHashSet<>(freeVars.input);
      // The receiver is reached through the method's own receiver, so it is never passed as an
      // argument.
      inputs.remove(receiver);
      LinkedHashSet<GoNamedElement> result = new LinkedHashSet<>();
      if (originalFuncParams != null) {
        for (GoParamDefinition originalParam : originalFuncParams) {
          // Matching stops at the first original parameter that is not an input. For example,
          // original (a, b, c) with inputs {c, a, x} gives a, then c and x in free-variable order.
          if (inputs.remove(originalParam)) result.add(originalParam);
          else break;
        }
      }
      result.addAll(inputs);
      return result;
    }

    @NotNull
    PsiElement getFirstExtractedElement() {
      return Objects.requireNonNull(ContainerUtil.getFirstItem(elements));
    }

    @NotNull
    PsiElement getLastExtractedElement() {
      return Objects.requireNonNull(ContainerUtil.getLastItem(elements));
    }

    @NotNull
    List<GoReturnStatement> getReturns() {
      if (cachedReturns == null) {
        // Returns inside function literals are ignored, because they do not leave the extracted
        // code.
        cachedReturns = GoPsiTreeUtil.goTraverser().withRoots(elements)
                                     .forceIgnore(GoFunctionLit.class::isInstance)
                                     .filter(GoReturnStatement.class)
                                     .toList();
      }
      return cachedReturns;
    }

    boolean normalExecutionAlwaysLeadsToReturn() {
      // True only when there is at least one return and the code ends either with a return or at
      // the enclosing function's end, so falling off the end also exits.
      return !getReturns().isEmpty() &&
             (getLastExtractedElement() instanceof GoReturnStatement || endsEnclosingFunction());
    }

    boolean enclosingFunctionHasReturnValues() {
      // A missing or void result means the enclosing function returns nothing.
      GoResult result = getEnclosingFunction().getResult();
      return result != null && !result.isVoid();
    }

    boolean endsEnclosingFunction() {
      // Compares against the last statement of the nearest enclosing declaration or literal, not
      // the top-level one.
      return getLastExtractedElement() == getLastStatement(getEnclosingFunction());
    }

    boolean alwaysReturnsNotNilError() {
      // True only when the enclosing function's last result is error and there is at least one
      // return, each of whose last value is known to be non-nil.
      List<GoType> enclosingFunctionReturnTypes = GoTypeUtil.getListOfTypesFromTypeList(getEnclosingFunction().getResultType());
      GoType lastType = ContainerUtil.getLastItem(enclosingFunctionReturnTypes);
      if (lastType != null && GoTypeUtil.isError(lastType, lastType)) {
        List<GoReturnStatement> returns = getReturns();
        return !returns.isEmpty() && returns.stream().allMatch(ExtractedCode::returnsNotNilError);
      }
      return false;
    }

    @NotNull
    GoSignatureOwner getEnclosingFunction() {
      // The nearest function declaration or function literal around the first element; a literal
      // inside a method counts as the enclosing function.
      GoSignatureOwner enclosingFunction = PsiTreeUtil.getParentOfType(getFirstExtractedElement(),
                                                                       GoFunctionOrMethodDeclaration.class,
                                                                       GoFunctionLit.class);
      assert enclosingFunction != null : "Extracted code must be located inside some function";
      return enclosingFunction;
    }

    @Nullable
    static GoStatement getLastStatement(@NotNull GoSignatureOwner enclosingFunction) {
      // Fails on a function without a body.
      GoBlock block = Objects.requireNonNull(enclosingFunction.getBlockIfExists());
      return ContainerUtil.getLastItem(block.getStatementList());
    }

    static boolean returnsNotNilError(@NotNull GoReturnStatement returnStatement) {
      GoExpression lastExpression = ContainerUtil.getLastItem(returnStatement.getExpressionList());
      if (lastExpression == null) return false;
      // A NOT_NIL result from nilness analysis settles the check. Otherwise only a plain variable
      // reference can qualify, through the if-condition test below.
      GoNilness nilness = GoNilnessFunction.getExpressionNilness(lastExpression);
      if (nilness == GoNilness.NOT_NIL) return true;
      GoReferenceExpression ref = ObjectUtils.tryCast(lastExpression.unwrapParentheses(), GoReferenceExpression.class);
      GoNamedElement varDefinition = GoDataFlowUtil.findVarDefinition(ref);
      if (varDefinition != null) {
        // e.g. `if err != nil { return err }` where err is not reassigned inside the block
        GoBlock parentBlock = ObjectUtils.tryCast(returnStatement.getParent(), GoBlock.class);
        GoIfStatement parentIfStatement = parentBlock != null ? ObjectUtils.tryCast(parentBlock.getParent(), GoIfStatement.class) : null;
        GoExpression condition = parentIfStatement != null ? parentIfStatement.getCondition() : null;
        GoConditionalExpr conditionalExpression = ObjectUtils.tryCast(condition, GoConditionalExpr.class);
        // The && order matters: parentIfStatement is dereferenced only after the condition matched
        // the variable, which cannot happen when there is no enclosing if.
        return GoDataFlowUtil.findVarNotEqNil(conditionalExpression) == varDefinition &&
               cannotChangeInsideBlock(varDefinition, ref, Objects.requireNonNull(parentIfStatement.getBlock()));
      }
      return false;
    }

    /**
     * Package-level variables, and variables too costly to search, are treated as changeable.
     * Otherwise the variable must have no address taken and no closure capture between its
     * definition and the returned reference, and no assignment inside the if block.
     */
    static boolean cannotChangeInsideBlock(@NotNull GoNamedElement varDefinition, @NotNull GoReferenceExpression ref, @NotNull GoBlock block) {
      if (GoPsiUtil.isTopLevelDeclaration(varDefinition)) return false;
      if (!GoInspectionUtil.isCheapEnoughToSearch(varDefinition)) return false;
      Query<PsiReference> searchQuery = GoReferencesSearch.search(varDefinition, varDefinition.getUseScope());
      List<PsiElement> usages = ContainerUtil.map(searchQuery, reference -> reference.getElement());
      TextRange definitionToUsageRange = TextRange.create(varDefinition.getTextRange().getStartOffset(),
                                                          ref.getTextRange().getEndOffset());
      return !GoExpressionEvaluator.hasTakeAddressOperationInRange(usages, definitionToUsageRange) &&
             !hasReferencesCapturedByFuncLiteralsInRange(varDefinition, usages, definitionToUsageRange) &&
             !GoRefactoringUtil.hasAssignToVarInRange(usages, block.getTextRange());
    }

    /**
     * A usage within the range that lies in a different function block than the definition counts
     * as captured by a function literal.
     */
    static boolean hasReferencesCapturedByFuncLiteralsInRange(@NotNull GoNamedElement varDefinition,
                                                              @NotNull List<PsiElement> usages,
                                                              @NotNull TextRange range) {
      for (PsiElement usage : usages) {
        if (range.contains(usage.getTextRange()) &&
            usage instanceof GoReferenceExpression &&
            !GoDataFlowUtil.isInSameFunctionBlock((GoReferenceExpression)usage, varDefinition)) {
          return true;
        }
      }
      return false;
    }
  }
}
