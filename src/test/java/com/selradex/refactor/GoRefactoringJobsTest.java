/*
 * Tests the Go extract-function refactoring and the helpers around it: occurrence search,
 * free-variable analysis, name suggestions, renames, imports, conflicts, nilness and zero values.
 * All files go into one temporary folder, and the last opened file stays in a field that the
 * lookup helpers search. The extract helper wraps a function in a fixed file with os and strings
 * imports, a struct P and a trailing func g. It marks the selection with « and », primes dialog
 * answers, runs the handler and returns the edited text from the first func up to g.
 */
package com.selradex.refactor;

import com.selradex.codeInsight.imports.GoImport;
import com.selradex.dataflow.GoNilnessFunction;
import com.selradex.psi.*;
import com.selradex.psi.impl.fake.GoFakeTypeOwner;
import com.selradex.refactor.GoNameSuggestionProvider.*;
import com.selradex.refactor.introduce.GoExtractFunctionOrMethodHandler;
import com.selradex.refactor.util.GoFreeVarsUtil;
import com.selradex.sdk.*;
import com.selradex.util.GoZeroValue;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.*;
import com.intellij.openapi.ui.ScriptedUser;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.*;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.util.CommonRefactoringUtil.RefactoringErrorHintException;
import com.intellij.util.containers.*;

import java.nio.file.Files;
import java.util.*;

import org.junit.*;
import org.junit.rules.TemporaryFolder;

import static com.selradex.refactor.GoNameSuggestionProvider.*;
import static com.selradex.refactor.util.GoRefactoringUtil.*;
import static org.junit.Assert.*;

public class GoRefactoringJobsTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  /**
   * The most recently opened file; at and type search in it.
   */
  private GoFile f;

  private GoFile open(String name, String text) throws Exception {
    // Writes the text, then resolves it through a project opened over the folder, so earlier files
    // in the folder stay part of the same package.
    String path = Files.writeString(tmp.getRoot().toPath().resolve(name), text).toString();
    return f = (GoFile)PsiManager.getInstance(ProjectManager.getInstance().openProject(tmp.getRoot().toPath()))
      .findFile(LocalFileSystem.getInstance().findFileByPath(path));
  }

  private String extract(String function, String... a) throws Exception {
    String text = "package p\n\nimport (\n\t\"os\"\n\t\"strings\"\n)\n\ntype P struct{ X float64 }\n\n" + function + "\n\nfunc g() {}\n";
    // Names each new file by how many files the folder already holds, e.g. 0.go then 1.go, so
    // several extractions in one test never overwrite each other. The markers are stripped before
    // writing.
    open(tmp.getRoot().list().length + ".go", text.replaceAll("[«»]", ""));
    Editor editor = new Editor(PsiDocumentManager.getInstance(f.getProject()).getDocument(f), f.getProject());
    // Offsets come from the marked text: the caret goes where « stood. Removing « shifts the later
    // text one left, so the index of » minus one is the selection end in the written file.
    editor.getCaretModel().moveToOffset(text.indexOf('«'));
    if (text.contains("»")) editor.getSelectionModel().setSelection(text.indexOf('«'), text.indexOf('»') - 1);
    ScriptedUser.answer(a);
    new GoExtractFunctionOrMethodHandler().invoke(f.getProject(), editor, f, id -> null);
    // Tabs become single spaces so the expected text can be written with spaces.
    String result = editor.getDocument().getText().replace("\t", " ");
    // Keeps the text from the first "func" up to just before "\n\nfunc g()", dropping the package
    // header and g.
    return result.substring(result.indexOf("func"), result.indexOf("\n\nfunc g()"));
  }

  private String refusal(String fun) throws Exception {
    // In unit-test mode a refusal is thrown as RefactoringErrorHintException, and its message is
    // returned. The finally block switches the mode back even when another exception escapes.
    ApplicationManager.getApplication().setUnitTestMode(true);
    try {
      return extract(fun);
    }
    catch (RefactoringErrorHintException e) {
      return e.getMessage();
    }
    finally {
      ApplicationManager.getApplication().setUnitTestMode(false);
    }
  }

  private <T extends PsiElement> T at(String text, Class<T> c) {
    // Starts from the leaf at the first occurrence of text and climbs until an element of the
    // wanted class covers the whole text; for example, "a + b" gives the first sum, not a later
    // one.
    int start = f.getText().indexOf(text);
    PsiElement e = f.findElementAt(start);
    while (!c.isInstance(e) || e.getTextRange().getEndOffset() < start + text.length()) e = e.getParent();
    return c.cast(e);
  }

  private GoFakeTypeOwner type(String name) {
    // Takes the first named element with that name anywhere in the file and wraps its type in a
    // fake type owner, so type-based helpers can use a declared variable's type.
    GoNamedElement e = ContainerUtil.find(PsiTreeUtil.findChildrenOfType(f, GoNamedElement.class), n -> name.equals(n.getName()));
    return new GoFakeTypeOwner(f.getManager(), e.getGoType(null), f);
  }

  private static String texts(Collection<? extends PsiElement> list) {
    // Renders elements as a list of their texts, e.g. [a + b, a + b].
    return list.stream().map(PsiElement::getText).toList().toString();
  }

  @Test
  public void extractJobs() throws Exception {
    // Two selected statements whose result y is used afterwards become a call assigning y. a and b
    // become separate typed parameters, and funcName is the default name.
    assertTrue(extract("func f(a, b int) int {\n\t«x := a + b\n\ty := x * 2»\n\treturn y\n}").endsWith(
      " y := funcName(a, b)\n return y\n}\n\nfunc funcName(a int, b int) int {\n x := a + b\n y := x * 2\n return y\n}"));
    // With only a caret in an expression, the first answer picks which expression to extract and
    // the second names the function.
    assertTrue(extract("func f(a, b int) int {\n\treturn «a + b\n}", "a + b", "add").endsWith(
      "return add(a, b)\n}\n\nfunc add(a int, b int) int {\n return a + b\n}"));
    assertTrue(extract("func f() {\n\t«g()»\n}").endsWith("funcName()\n}\n\nfunc funcName() {\n g()\n}"));
    String method = "func (p *P) Sq() float64 {\n\t«s := p.X * p.X»\n\treturn s\n}";
    // Inside a method the default extracts a method on the same receiver; answering "Function"
    // passes the receiver as a parameter instead.
    assertTrue(extract(method).contains("s := p.funcName()\n return s\n}\n\nfunc (p *P) funcName() float64"));
    assertTrue(extract(method, "Function").contains("s := funcName(p)\n return s\n}\n\nfunc funcName(p *P) float64"));
    // Extracting a method needs a receiver name to call through.
    assertEquals("Cannot extract a method: the receiver has no name", refusal(method.replace("p *P", "*P")));
    // A conditional return in the selection adds a bool flag to the results, and the call site
    // returns the value when the flag is set.
    assertTrue(extract("func f(n int) int {\n\t«m := n * 2\n\tif m > 10 {\n\t\treturn m\n\t}»\n\treturn 0\n}").contains(" i, done := funcName(n)\n" +
      " if done {\n  return i\n }\n return 0\n}\n\nfunc funcName(n int) (int, bool) {\n m := n * 2\n if m > 10 {\n  return m, true\n }\n return 0, false"));
    // When the enclosing function returns error, the early return becomes an error result checked
    // with err != nil at the call site, with "" filled in as the zero string.
    assertTrue(extract("func f(s string) error {\n\t«if s == \"\" {\n\t\treturn errors.New(\"\")\n\t}\n\tb := s»\n\treturn h(b)\n}").contains(
      " b, err := funcName(s)\n if err != nil {\n  return err\n }\n return h(b)\n}\n\nfunc funcName(s string) (string, error) {\n" +
      " if s == \"\" {\n  return \"\", errors.New(\"\")\n }\n b := s\n return b, nil"));
    // A bare return in a function without results becomes a bool result that tells the caller to
    // return.
    assertTrue(extract("func f(x int) {\n\t«if x < 0 {\n\t\treturn\n\t}»\n\tg()\n}").endsWith(
      " if funcName(x) {\n  return\n }\n g()\n}\n\nfunc funcName(x int) bool {\n if x < 0 {\n  return true\n }\n return false\n}"));
    // Refusals: a lone else branch and part of a string literal are not whole blocks, and a
    // continue or a labelled break cannot leave the loop it targets.
    assertTrue(refusal("func f(x int) {\n\tif x > 0 {\n\t} «else {\n\t}»\n}").startsWith("Selected block"));
    assertTrue(refusal("func f() {\n\t_ = \"«a»b\"\n}").startsWith("Selected block"));
    assertTrue(refusal("func f() {\n\tfor {\n\t\t«continue»\n\t}\n}").startsWith("A continue"));
    assertTrue(refusal("func f() {\nL:\n\tfor {\n\t\t«break L»\n\t}\n}").endsWith("label outside it"));
    // A defer would run at a different time once extracted, so the user is asked; Cancel leaves
    // the code unchanged and Continue extracts anyway.
    String defer = "func f() {\n\t«defer g()\n\tg()»\n\tg()\n}";
    assertTrue(extract(defer, "Cancel").startsWith("func f() {\n defer"));
    assertTrue(extract(defer, "Continue").endsWith(" funcName()\n g()\n}\n\nfunc funcName() {\n defer g()\n g()\n}"));
  }

  @Test
  public void typesOfRangesAndCallsAndValuesReadInTheNextIteration() throws Exception {
    // The SDK is set before extract opens the folder again, so library types such as []string and
    // *os.File can be resolved in the signature.
    Project project = ProjectManager.getInstance().openProject(tmp.getRoot().toPath());
    GoSdkService.getInstance(project).setSdk(GoSdk.fromHomePath("/usr/lib/go", false, null));
    ProjectManager.getInstance().closeProject(project);
    // prev is read in the next loop iteration after the selection assigns it, so it is both a
    // parameter and the result. The range value r is typed rune, and file and err keep their
    // library types.
    assertTrue(extract("func f(s string) {\n\tp := strings.Split(s, \",\")\n\tfile, err := os.Open(s)\n\tprev := 0\n\tfor _, r := range s {\n\t\t" +
                       "_ = prev\n\t\t«prev = len(p) + int(r) + prev\n\t\t_, _ = file, err»\n\t}\n}").contains(
      "prev = funcName(prev, p, r, file, err)\n }\n}\n\nfunc funcName(prev int, p []string, r rune, file *os.File, err error) int"));
  }

  @Test
  public void expressionsAndRenames() throws Exception {
    open("a.go", "package p\n\nfunc f(a, b int) int {\n\tx := a + b\n\tif a > 0 {\n\t\tx = g(a + b)\n\t}\n\treturn x\n}\n\nfunc g(n int) int { return n }\n");
    // Both sums are occurrences; the anchor is the first statement that contains one, x := a + b,
    // where a new variable could be declared.
    List<PsiElement> occurrences = getLocalOccurrences(at("a + b", GoExpression.class));
    // end is just after the b in g(a + b), so end - 5 falls on that sum's a.
    int end = f.getText().indexOf("b)") + 1;
    // From that a, extractable expressions run from inner to outer: a, a + b, g(a + b). At end the
    // expression is b, and selecting end-5 to end gives a + b. The if statement refers to named
    // elements five times: a, x, g, a and b.
    assertEquals("[a + b, a + b] x := a + b [a, a + b, g(a + b)] b a + b 5", texts(occurrences) + " " + findLocalAnchor(occurrences).getText() + " " +
      texts(collectExtractableExpressions(f.findElementAt(end - 5))) + " " + findExpressionAtOffset(f, end).getText() + " " +
      findExpressionInSelection(f, end - 5, end).getText() + " " + collectReferencesToNamedElements(at("if a", GoStatement.class)).size());
    // renameInPsiTree changes only the tree, inside a write command. runRenameRefactoring takes z
    // from the primed answer and updates both g's parameter and its use.
    WriteCommandAction.runWriteCommandAction(f.getProject(), () -> renameInPsiTree(at("x", GoNamedElement.class), "y"));
    ScriptedUser.answer("z");
    runRenameRefactoring(f.getProject(), at("n int", GoParameters.class).getDefinitionList().get(0));
    ApplicationManager.getApplication().waitForBackgroundTasks();
    assertTrue(f.getText().endsWith("y := a + b\n\tif a > 0 {\n\t\ty = g(a + b)\n\t}\n\treturn y\n}\n\nfunc g(z int) int { return z }\n"));
  }

  @Test
  public void importsConflictsAndFiles() throws Exception {
    GoFile file = open("a.go", "package p\n\nimport \"fmt\"\n\nvar strings = 1\n\nfunc f() { os.Exit(strings) }\n");
    open("b.go", "package p\n\nimport \"bytes\"\n\ntype T struct{ B *bytes.Buffer }\n\nvar a, b = 1, len(\"x\")\n");
    // The type text keeps its bytes qualifier and carries the bytes import it needs in a.go.
    TypeTextWithImports typeText = getTypeTextWithImports(file, at("*bytes.Buffer", GoType.class));
    // strings2 is expected because a.go already declares a variable named strings, so the package
    // has to be imported under another name.
    assertEquals("*bytes.Buffer bytes strings2", typeText.typeText + " " + typeText.imports.iterator().next().getImportPath() + " " +
      importPackageIfNeeded(file, "strings"));
    addImports(file, List.of(new GoImport("os", null)));
    // After adding os, the file must start with a single os import followed directly by the
    // declarations.
    assertTrue(file.getText().startsWith("package p\n\nimport \"os\"\n\nvar"));
    MultiMap<PsiElement, String> conflicts = new MultiMap<>();
    // Renaming type T to f would clash with function f in a.go, so one conflict message is
    // collected.
    findDuplicateConflicts(at("T struct", GoTypeSpec.class), "f", conflicts);
    // The element at len lies in b's initializer, so the description names variable b in bold code
    // markup.
    assertEquals("variable <b><code>b</code></b> [Type <b><code>f</code></b> is already declared as function]",
      getDescription(f.findElementAt(f.getText().indexOf("len")), false) + " " + conflicts.values());
    // createFile writes just the package clause with the given package name.
    assertEquals("package q\n", createFile(file.getContainingDirectory(), "c.go", "q", file.getProject()).getText());
  }

  @Test
  public void rules() throws Exception {
    open("a.go", "package p\n\nfunc f(n int) (int, error) {\n\tvar err error\n\tm := 0\n\ts := \"\"\n\tm = n + len(s)\n\tk := m\n" +
                 "\treturn k + m, err\n}\n\ntype S struct{}\ntype E int\n\nvar v, w, u, x, y = []S{}, E(1), S{}, &S{}, nil\n");
    int start = f.getText().indexOf("m = n");
    // From just before "m = n" to just before "return": the top-level elements include the
    // whitespace between statements, shown as "\n" and "\t".
    List<PsiElement> statements = GoPsiTreeUtil.getTopLevelElementsInRange(f, start - 1, f.getText().indexOf("return") - 1);
    // Inputs m, n and s are read in the range but come from before it; outputs m and k are written
    // inside it. No errors are expected.
    GoFreeVarsUtil.FreeVars vars = GoFreeVarsUtil.getFreeVars(f, statements);
    assertEquals("[m = n + len(s), \n, \t, k := m] [] [m, n, s] [m, k] []", texts(statements) + " " +
      GoPsiTreeUtil.getTopLevelElementsInRange(f, start, start + 3) + " " + texts(vars.input) + " " + texts(vars.output) + " " + vars.errors);
    // Nilness of v to y's initializers: []S{} is not nil, the conversion E(1) is unknown, S{} and
    // &S{} are not nil, and nil is nil.
    assertEquals("[NOT_NIL, UNKNOWN, NOT_NIL, NOT_NIL, NIL] [0, nil, \"\", nil, 0, -, nil]",
      ContainerUtil.map(at("[]S{}, E", GoVarOrConstSpec.class).getExpressionList(), GoNilnessFunction::getExpressionNilness) + " " +
      ContainerUtil.map(List.of("n", "err", "s", "v", "w", "u", "x"), n -> GoZeroValue.getText(type(n).getGoType(null), "-")));
    PsiElement context = at("k := m", GoStatement.class);
    // With i excluded, an int gets i1. With DO_NOT_SUGGEST_EXISTING_ERROR_NAMES, err in scope
    // gives err1. m gets a suffix because it is declared, while done is free and kept as is.
    assertEquals("[i1] [err1] m1 done", getSuggestedNames(type("n"), context, new Settings(Set.of("i"), Set.of())) + " " +
      getSuggestedNames(type("err"), context, new Settings(Set.of(), Set.of(), Option.DO_NOT_SUGGEST_EXISTING_ERROR_NAMES)) + " " +
      addNumberSuffixIfNeeded("m", context) + " " + addNumberSuffixIfNeeded("done", context));
  }
}
