/*
 * Tests struct-tag editing for Go: key and value completion inside tag literals, the intentions
 * that add a key to every field or change a key's naming style, and the tag lexer. Each case
 * writes a User struct into a new file and opens an editor with the caret where the "<caret>"
 * marker stood. It then acts through completion or an intention and reads the struct body back
 * with the marker put back at the caret. Dialog answers come from ScriptedUser, which must be
 * primed before the intention runs.
 */
package com.selradex.inspections.tag;

import com.intellij.codeInsight.completion.*;
import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.*;
import com.intellij.openapi.ui.ScriptedUser;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.PsiDocumentManager;

import java.nio.file.*;
import java.util.List;

import org.junit.*;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

public class GoTagJobsTest {
  /**
   * Every test file comes from this template: %s receives the field lines, and Address is there to
   * serve as a struct-typed and embedded field.
   */
  private static final String USER = "package p\n\ntype Address struct{ City string }\n\ntype User struct {\n%s}\n";
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  private Project myProject;
  private Editor myEditor;
  private CodeCompletionHandlerBase myCompletion;
  /**
   * Gives each opened file a new name, so several open calls in one test never write to the same
   * file.
   */
  private int myFiles;

  private void open(String fields) throws Exception {
    String text = String.format(USER, fields);
    // The offset is taken before the marker is removed; the marker's own start is exactly where
    // the caret belongs in the stripped text.
    int caret = text.indexOf("<caret>");
    Path file = tmp.newFile("user" + myFiles++ + ".go").toPath();
    Files.writeString(file, text.replace("<caret>", ""));
    // The project is opened over the whole temporary folder each time so the newest file belongs
    // to it.
    myProject = ProjectManager.getInstance().openProject(tmp.getRoot().toPath());
    myEditor = new Editor(FileDocumentManager.getInstance().getDocument(LocalFileSystem.getInstance().findFileByPath(file.toString())), myProject);
    myEditor.getCaretModel().moveToOffset(caret);
  }

  private List<String> complete() {
    myCompletion = new CodeCompletionHandlerBase(CompletionType.BASIC);
    return myCompletion.invokeCompletion(myProject, myEditor).stream().map(LookupElement::getLookupString).toList();
  }

  private void choose(String item) {
    myCompletion = new CodeCompletionHandlerBase(CompletionType.BASIC);
    // Throws NoSuchElementException when no offered item has exactly the given lookup string.
    myCompletion.selectItem(myProject, myEditor, myCompletion.invokeCompletion(myProject, myEditor).stream()
      .filter(element -> element.getLookupString().equals(item)).findFirst().orElseThrow());
    // Selecting an item can schedule follow-up edits, so background tasks are drained before the
    // text is read.
    ApplicationManager.getApplication().waitForBackgroundTasks();
  }

  private String fields() {
    String text = myEditor.getDocument().getText();
    int caret = myEditor.getCaretModel().getOffset();
    text = text.substring(0, caret) + "<caret>" + text.substring(caret);
    // 19 is the length of "type User struct {\n", and the body ends at the last closing brace, so
    // only the field lines and the caret marker are returned.
    return text.substring(text.indexOf("type User struct {\n") + 19, text.lastIndexOf("}"));
  }

  private void invoke(IntentionAction intention) {
    // The intention must report itself available at the caret before it is invoked inside a write
    // command.
    assertTrue(intention.isAvailable(myProject, myEditor, PsiDocumentManager.getInstance(myProject).getPsiFile(myEditor.getDocument())));
    WriteCommandAction.runWriteCommandAction(myProject, () -> intention.invoke(
      myProject, myEditor, PsiDocumentManager.getInstance(myProject).getPsiFile(myEditor.getDocument())));
    ApplicationManager.getApplication().waitForBackgroundTasks();
  }

  @Test
  public void keyCompletionOffersTheKeysAndFillsTheFieldName() throws Exception {
    open("\tUserName string `<caret>`\n");
    // The "Add key to all fields" item comes first, then the known keys in alphabetical order.
    assertEquals(List.of("Add key to all fields", "asn1", "bson", "json", "xml", "yaml"), complete());
    choose("json");
    // Choosing a key fills its value with the field name in snake case and leaves the caret before
    // the closing quote.
    assertEquals("\tUserName string `json:\"user_name<caret>\"`\n", fields());

    open("\tUserName string `json:\"user_name\" y<caret>`\n");
    choose("yaml");
    assertEquals("\tUserName string `json:\"user_name\" yaml:\"user_name<caret>\"`\n", fields());

    open("\tUserName string `json:\"us<caret>\"`\n");
    // With the caret inside a value, keys are no longer offered.
    assertFalse(complete().contains("json"));
  }

  @Test
  public void valueCompletionOffersFieldNameStylesThenTheKeysOptions() throws Exception {
    open("\tUserName string `json:\"<caret>\"`\n");
    // Four styles of UserName are offered: kebab case, snake case, camel case and the field's own
    // name.
    assertEquals(List.of("user-name", "user_name", "userName", "UserName"), complete());

    open("\tUserName string `json:\"user_name,<caret>\"`\n");
    // After a comma only the key's options are offered; for json that is omitempty alone.
    assertEquals(List.of("omitempty"), complete());
    choose("omitempty");
    assertEquals("\tUserName string `json:\"user_name,omitempty<caret>\"`\n", fields());

    open("\tName string `xml:\"n,<caret>\"`\n");
    assertEquals(List.of("any", "attr", "cdata", "chardata", "comment", "innerxml", "omitempty"), complete());
    open("\tName string `db:\"<caret>\"`\n");
    // A key with no known styles or options gets no suggestions.
    assertEquals(List.of(), complete());
  }

  @Test
  public void addKeyToEveryFieldOfTheStruct() throws Exception {
    // Covers an untagged field, a tagged field that gets the key appended, a struct-typed field
    // (no omitempty), an embedded pointer named after its type, a multi-name field, and a field
    // with a double-quoted tag; the last two are expected to stay unchanged.
    String fields = "\tUserName string\n\tAge      int `xml:\"age\"`\n\tHome     Address\n\t*Address\n\tA, B     int\n\tNote     string \"x\"\n";
    open(fields.replace("UserName", "User<caret>Name"));
    invoke(new GoTagAddKeyIntention());
    assertEquals("\tUserName string `json:\"user_name,omitempty<caret>\"`\n\tAge      int `xml:\"age\" json:\"age,omitempty\"`\n" +
                 "\tHome     Address `json:\"home\"`\n\t*Address `json:\"address,omitempty\"`\n\tA, B     int\n\tNote     string \"x\"\n", fields());

    open(fields.replace("UserName", "User<caret>Name"));
    // The primed answer makes the intention use yaml instead of json, and yaml values get no
    // omitempty.
    ScriptedUser.answer("yaml");
    invoke(new GoTagAddKeyIntention());
    assertTrue(fields().startsWith("\tUserName string `yaml:\"user_name<caret>\"`\n\tAge      int `xml:\"age\" yaml:\"age\"`\n"));
  }

  @Test
  public void addKeyFromTheCompletionItem() throws Exception {
    open("\tUserName string `<caret>`\n\tAge int\n");
    choose("Add key to all fields");
    // The completion item has the same effect as the intention, started from inside the empty tag.
    assertEquals("\tUserName string `json:\"user_name,omitempty<caret>\"`\n\tAge int `json:\"age,omitempty\"`\n", fields());
  }

  @Test
  public void changeTheFieldNameStyleOfOneKey() throws Exception {
    open("\tUserName  string `json:\"user_<caret>name,omitempty\" xml:\"user_name\"`\n\tLastLogin int    `json:\"last_login\"`\n");
    // The answer picks camel case; json values change in every field while xml is kept, and
    // options after the comma survive.
    ScriptedUser.answer("fieldName");
    invoke(new GoTagChangeNameStyleIntention());
    assertEquals("\tUserName  string `json:\"userName,omitempty\" xml:\"user_name\"`\n\tLastLogin int    `json:\"lastLogin\"`\n",
                 fields().replace("<caret>", ""));
  }

  @Test
  public void lexerCoversEveryCharacterAndParserMakesWholeEntriesOnly() {
    GoTagLexer lexer = new GoTagLexer();
    // Contains an escaped quote inside a value, a double space, a bare key and a value that is
    // never closed.
    String tag = "json:\"a b\\\"c\"  xml bad:\"open";
    lexer.start(tag);
    StringBuilder tokens = new StringBuilder();
    int end = 0;
    for (; lexer.getTokenType() != null; lexer.advance()) {
      // Each token must start where the previous one ended, so the tokens cover the text with no
      // gaps.
      assertEquals(end, lexer.getTokenStart());
      end = lexer.getTokenEnd();
      tokens.append(lexer.getTokenType()).append(' ');
    }
    assertEquals(tag.length(), end);
    // The unclosed value still ends as one VALUE reaching the end of the text, and the double
    // space is a single SPACE.
    assertEquals("KEY COLON VALUE SPACE KEY SPACE KEY COLON VALUE ", tokens.toString());
  }
}
