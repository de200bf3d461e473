/*
 * Resolves names by collecting the declarations visible at a PSI element and passing them to a
 * processor. processDeclarations climbs from the element through its parents. It gathers the
 * earlier statements of blocks, function receivers, parameters and results, then the top-level
 * declarations of every package file and the file's imports. findDeclaration and findInPackage
 * search that list by name. getPackageFiles defines the package as the element's file plus the
 * other Go files of its directory. Resolve states carry a directory under the CONTEXT key.
 */
package com.selradex.psi.impl;

import com.selradex.psi.*;
import com.selradex.sdk.GoPackageUtil;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.*;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.Processor;

import java.util.*;

import org.jetbrains.annotations.*;

import static com.selradex.psi.GoElementTypes.*;

public final class GoPsiImplUtil {
  /**
   * The key under which createContextOnElement stores the directory; the stored value may be null.
   */
  public static final Key<PsiDirectory> CONTEXT = Key.create("CONTEXT");

  public static @NotNull ResolveState createContextOnElement(@Nullable PsiDirectory element) {
    return ResolveState.initial().put(CONTEXT, element);
  }

  public static @Nullable GoTopLevelDeclaration getTopLevelDeclaration(PsiElement element) {
    // findPrevParent gives the ancestor that is a direct child of the file, so for an expression
    // inside a function body the result is that function's declaration. An element outside any
    // file gives null.
    PsiElement top = element.getContainingFile() != null ? PsiTreeUtil.findPrevParent(element.getContainingFile(), element) : null;
    return top instanceof GoTopLevelDeclaration ? (GoTopLevelDeclaration)top : null;
  }

  public static @NotNull Collection<String> getImportQualifiersToUseInFile(GoImportSpec importSpec) {
    return getImportQualifiersToUseInFile(importSpec, null);
  }

  public static @NotNull Collection<String> getImportQualifiersToUseInFile(GoImportSpec importSpec, GoFile file) {
    // Blank and dot imports give no qualifier, because neither adds a name that can be written
    // before a member. Otherwise the spec's name is the only qualifier.
    return Set.of("_", ".").contains(importSpec.getName()) ? List.of() : List.of(importSpec.getName());
  }

  // The file and the Go files of its directory (of its original, for a file made from text).
  public static @NotNull List<GoFile> getPackageFiles(PsiElement context) {
    PsiFile file = context.getContainingFile();
    // The set starts with the file itself, so that file stays first and isn't repeated when the
    // directory lists it again. A null file becomes a null entry, which the GoFile check below
    // drops, giving an empty list.
    Set<PsiFile> files = new LinkedHashSet<>(Collections.singleton(file));
    if (file != null && file.getContainingDirectory() != null) files.addAll(List.of(file.getContainingDirectory().getFiles()));
    List<GoFile> result = new ArrayList<>();
    // Files of other languages in the directory are skipped.
    for (PsiFile f : files) if (f instanceof GoFile) result.add((GoFile)f);
    return result;
  }

  public static @Nullable GoNamedElement findDeclaration(PsiElement place, String name) {
    GoNamedElement[] found = new GoNamedElement[1];
    // The lambda returns true, which continues the walk, while names differ. On a match it stores
    // the element, and since the assigned value is non-null the comparison gives false, which
    // stops the walk. Declarations come nearest first, so an inner declaration wins over an outer
    // or package-level one with the same name.
    processDeclarations(place, e -> !name.equals(e.getName()) || (found[0] = e) == null);
    return found[0];
  }

  // A package-level declaration of the imported package, found as the run configurations find packages.
  public static @Nullable GoNamedElement findInPackage(GoImportSpec spec, String name) {
    // The resolve state carries the directory of the importing file.
    ResolveState state = createContextOnElement(spec.getContainingFile().getContainingDirectory());
    for (GoPackage p : GoPackageUtil.findByImportPath(spec.getPath(), spec.getProject(), null, state)) {
      for (VirtualFile directory : p.getDirectories()) {
        // The first Go file found decides the result, even when that result is null.
        // findDeclaration on that file still walks all the package files of its directory.
        for (PsiFile file : spec.getManager().findDirectory(directory).getFiles()) if (file instanceof GoFile) return findDeclaration(file, name);
      }
    }
    return null;
  }

  // The declarations visible at the place, the nearest first: the earlier statements of each enclosing block, the
  // receiver, parameters and results of each enclosing function, the package's declarations, the file's imports.
  public static boolean processDeclarations(PsiElement place, Processor<GoNamedElement> processor) {
    List<GoNamedElement> found = new ArrayList<>();
    // The walk starts at the place's parent, or at the place itself when it is a file. child
    // follows one level below scope, so that sibling scanning starts at the right point.
    for (PsiElement child = place, scope = place instanceof GoFile ? place : place.getParent(); scope != null; child = scope, scope = scope.getParent()) {
      if (scope instanceof GoFile) {
        // At file level every top-level declaration of every package file comes in, wherever it
        // stands, because package scope has no order.
        for (GoFile file : getPackageFiles(scope)) for (PsiElement e : file.getChildren()) addDeclared(e, found);
        found.addAll(((GoFile)scope).getImports());
      }
      GoReceiver receiver = scope instanceof GoMethodDeclaration ? ((GoMethodDeclaration)scope).getReceiver() : null;
      // A receiver without an identifier, as in `func (T) M()`, declares no name.
      if (receiver != null && receiver.getIdentifier() != null) found.add(receiver);
      if (scope instanceof GoSignatureOwner) {
        for (GoParameters p : PsiTreeUtil.findChildrenOfType(scope, GoParameters.class)) {
          // Only the parameter lists of this signature and result count. findChildrenOfType also
          // reaches the parameters of nested function literals and function types, and this check
          // leaves them out.
          if (p.getParent() == ((GoSignatureOwner)scope).getSignature() || p.getParent() == ((GoSignatureOwner)scope).getResult()) found.addAll(p.getDefinitionList());
        }
      }
      // Only earlier siblings are scanned, so a variable declared after the place in the same
      // block is not visible. At file level the loop is skipped because the package declarations
      // were already added in full.
      for (PsiElement s = child.getPrevSibling(); s != null && !(scope instanceof GoFile); s = s.getPrevSibling()) addDeclared(s, found);
    }
    // allMatch stops at the first element the processor rejects and then returns false. True means
    // the processor accepted every element.
    return found.stream().allMatch(processor::process);
  }

  private static void addDeclared(PsiElement e, List<GoNamedElement> found) {
    // `var x` in a block, `i := 0` in a for clause
    if (e.getNode().getElementType() == DECLARATION_STATEMENT || e.getNode().getElementType() == FOR_CLAUSE) addDeclared(e.getFirstChild(), found);
    if (e instanceof GoVarOrConstSpec) found.addAll(((GoVarOrConstSpec)e).getDefinitionList());
    if (e instanceof GoTypeDeclaration) found.addAll(((GoTypeDeclaration)e).getTypeSpecList());
    // A grouped `var ( ... )` or `const ( ... )` contributes each of its specs.
    if (e instanceof GoVarOrConstDeclaration) for (GoVarOrConstSpec spec : ((GoVarOrConstDeclaration)e).getSpecList()) addDeclared(spec, found);
    // Methods are left out because a method is reached through its receiver's type, not as a plain
    // name in package scope.
    if (e instanceof GoFunctionOrMethodDeclaration && !(e instanceof GoMethodDeclaration)) found.add((GoNamedElement)e);
  }
}
