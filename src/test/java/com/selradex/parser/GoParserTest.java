/*
 * Checks that the Go parser turns a broad sample of valid syntax into a tree with no error
 * elements and the exact same text. It also checks that broken input still yields error elements
 * while keeping every character. Each parse opens a project over the temporary folder and creates
 * an in-memory file named a.go; errors are found by walking the whole tree.
 */
package com.selradex.parser;

import com.selradex.GoLanguage;
import com.selradex.psi.GoFile;
import com.intellij.openapi.project.*;
import com.intellij.psi.*;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

import java.util.*;
import java.util.regex.Pattern;

import static org.junit.Assert.*;

public class GoParserTest {
  // gofmt-formatted (two spaces stand for a tab); Address is declared in another file of the package.
  private static final String VALID = Pattern.compile("(?m)^(  )+").matcher("""
      package main

      import (
        "fmt"
        s "strings"
      )

      const (
        A = iota
        B
      )

      type User struct {
        UserName string `json:"user_name"`
        Age      int    "age"
        Home     Address
        A, B     int
        *Base
        fmt.Stringer
      }

      type (
        Base  struct{}
        Alias = map[string][]*int
        Fn    func(int, ...string) (n int, err error)
        Ch    <-chan chan<- [4]int
        I     interface {
          fmt.Stringer
          M(a, b int) error
        }
      )

      func (u *User) Name() string { return u.UserName }

      func main() {
        u := User{UserName: "a", Home: Address{"x"}}
        if u == (User{}) {
          return
        } else if x := u.Age; x > 0 {
          u.Age++
        }
        ps := []Address{{"a"}, {City: "b"}}
        for i, p := range ps {
          fmt.Println(i, p)
        }
        for i := 0; i < 3; i++ {
        }
        var x interface{} = s.ToUpper("ab")[1:]
        switch v := x.(type) {
        case int, *User, []byte:
          _ = v
        default:
        }
        ch := make(chan int, 1)
        select {
        case ch <- 1:
        case v, ok := <-ch:
          _, _ = v, ok
        }
      L:
        for {
          switch {
          case true:
            fallthrough
          default:
            break L
          }
        }
        defer func() { recover() }()
        go fmt.Println([]int{1}[0], 'a', 1.5e3, 2i, 0x1F)
        goto E
      E:
        u.Age += len(ps) * 2 // done
      }
      """).replaceAll(m -> "\t".repeat(m.group().length() / 2));

  @Rule
  public TemporaryFolder myTmp = new TemporaryFolder();

  private Project project() {
    return ProjectManager.getInstance().openProject(myTmp.getRoot().toPath());
  }

  private PsiFile parse(String text) {
    return PsiFileFactory.getInstance(project()).createFileFromText("a.go", GoLanguage.INSTANCE, text);
  }

  /**
   * Gathers the description of every PsiErrorElement at any depth; the super call is what makes
   * the visitor descend into children.
   */
  private static List<String> errors(PsiFile file) {
    List<String> errors = new ArrayList<>();
    file.accept(new PsiRecursiveElementVisitor() {
      @Override
      public void visitElement(PsiElement element) {
        if (element instanceof PsiErrorElement) errors.add(((PsiErrorElement)element).getErrorDescription());
        super.visitElement(element);
      }
    });
    return errors;
  }

  @Test
  public void validCodeParsesWithoutErrorsAndRoundTrips() {
    PsiFile file = parse(VALID);
    assertTrue(file instanceof GoFile);
    // Text equality shows the parser neither dropped nor added a character, so the tree covers the
    // whole file.
    assertEquals(VALID, file.getText());
    assertEquals(List.of(), errors(file));
  }

  /**
   * The timeout fails the test if error recovery on any input does not finish within ten seconds.
   */
  @Test(timeout = 10000)
  public void brokenCodeReportsErrors() {
    // The inputs are a composite literal in an if condition without parentheses, a file that ends
    // inside a receiver list, and a mix of mismatched brackets, a nameless var and an unclosed raw
    // string.
    for (String text : List.of("package p\nfunc f() {\n\tif x == T{} {\n\t}\n}\n", "package p\nfunc (\n",
                               "package p\ntype T struct { a b c ) ] }\nvar = }}{{ 1 +\ncase `")) {
      PsiFile file = parse(text);
      // Even for broken input the tree must keep the full text.
      assertEquals(text, file.getText());
      assertFalse(text, errors(file).isEmpty());
    }
  }
}
