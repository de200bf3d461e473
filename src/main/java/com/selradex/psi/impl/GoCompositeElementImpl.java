/*
 * Implements the Go PSI tree. Each node is wrapped in GoCompositeElementImpl, which holds the
 * shared helpers for children, names, use scope and types, and the nested classes tie each element
 * kind to its interface. Type inference runs through getGoType: it dispatches on the node's
 * element type and recurses into operands, resolve targets and definition specs.
 * ReferenceExpression.resolve in turn asks for the type of its qualifier, so resolution and
 * inference call into each other. Nothing is cached, and every query walks the tree afresh.
 */
package com.selradex.psi.impl;

import com.selradex.psi.*;
import com.intellij.codeInsight.highlighting.ReadWriteAccessDetector.Access;
import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.*;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.search.*;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.*;

import org.jetbrains.annotations.*;

import static com.selradex.psi.GoElementTypes.*;

/**
 * The PSI of every Go composite. The members below are shared by several element kinds; each PSI interface exposes
 * those that apply to it, and the nested classes add the rest.
 */
public class GoCompositeElementImpl extends ASTWrapperPsiElement implements GoCompositeElement {
  public GoCompositeElementImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(PsiElementVisitor visitor) {
    // A GoRecursiveVisitor is sent to visitCompositeElement, so one override there sees every Go
    // composite; any other visitor gets the default dispatch.
    if (visitor instanceof GoRecursiveVisitor) ((GoRecursiveVisitor)visitor).visitCompositeElement(this);
    else super.accept(visitor);
  }

  /**
   * Both helpers look only at direct children, not deeper ones. child gives the first match or
   * null, and children gives all matches in document order.
   */
  protected <T extends PsiElement> @Nullable T child(@NotNull Class<T> aClass) {
    return PsiTreeUtil.getChildOfType(this, aClass);
  }

  protected <T extends PsiElement> @NotNull List<T> children(@NotNull Class<T> aClass) {
    return PsiTreeUtil.getChildrenOfTypeAsList(this, aClass);
  }

  public @Nullable PsiElement getIdentifier() {
    // Only a direct IDENTIFIER leaf counts, so identifiers nested inside types or expressions are
    // never taken as this element's name.
    ASTNode identifier = getNode().findChildByType(GoTokenTypes.IDENTIFIER);
    return identifier != null ? identifier.getPsi() : null;
  }

  public @Nullable String getName() {
    // The name is the identifier's text, or null when there is no identifier;
    // AnonymousFieldDefinition and ImportSpec compute their names differently.
    PsiElement identifier = getIdentifier();
    return identifier != null ? identifier.getText() : null;
  }

  public @NotNull PsiElement setName(String name) {
    // Replaces the identifier leaf with one carrying the new name; when there is no identifier
    // nothing changes. Either way this element is returned, which is what handleElementRename
    // passes back.
    PsiElement id = getIdentifier();
    if (id != null) id.replace(new LeafPsiElement(new ASTNode(GoTokenTypes.IDENTIFIER, name)));
    return this;
  }

  // A local is searched in its top-level declaration, a package-level one in the package.
  public @NotNull SearchScope getUseScope() {
    // GoReferencesSearch.search casts this scope to LocalSearchScope and walks its roots, so the
    // scope must stay local in both branches.
    return new LocalSearchScope(GoPsiUtil.isTopLevelDeclaration(this) ? GoPsiImplUtil.getPackageFiles(this).toArray(PsiElement[]::new)
                                                                     : new PsiElement[]{GoPsiImplUtil.getTopLevelDeclaration(this)});
  }

  public @Nullable GoType getType() {
    // The first direct GoType child. getGoType reads it from a parameter or field declaration, and
    // also for receivers, conversions and type assertions.
    return child(GoType.class);
  }

  /**
   * Maps a literal's token to Go's default type for an untyped constant: an INT token gives int, a
   * FLOAT token gives float64, and both string token kinds give string.
   */
  private static final Map<IElementType, String> LITERALS = Map.of(GoTokenTypes.INT, "int", GoTokenTypes.FLOAT, "float64",
    GoTokenTypes.IMAGINARY, "complex128", GoTokenTypes.CHAR, "rune", GoTokenTypes.STRING, "string", GoTokenTypes.RAW_STRING, "string");

  private GoType type(String text) {
    // Inferred types are rebuilt from source text, so a composite such as a pointer is formed by
    // string concatenation, as in "*" + "T".
    return GoElementFactory.createType(this, text);
  }

  // The type of an expression or of what a name declares, if known.
  public @Nullable GoType getGoType(@Nullable PsiElement context) {
    IElementType kind = getNode().getElementType();
    GoExpression first = child(GoExpression.class);
    // Only parenthesized, unary and binary expressions take their first operand's type. For every
    // other kind firstType stays null, so the later fallback that returns it applies only to these
    // three kinds.
    GoType firstType = kind == PARENTHESES_EXPR || kind == UNARY_EXPR || kind == BINARY_EXPR ? first.getGoType(null) : null;
    // op is compared with equals, so when there is no operator (null) none of the operator checks
    // match.
    String op = GoPsiUtil.getOperator(this);
    // A parameter or field name takes the type written on its enclosing declaration: in a, b int,
    // both names get that declaration's int child.
    if (kind == PARAM_DEFINITION || kind == FIELD_DEFINITION) return ((GoCompositeElementImpl)getParent()).getType();
    if (kind == VAR_DEFINITION || kind == CONST_DEFINITION) return getDefinitionType();
    // The literal's first token picks the type: 1.5 is a FLOAT token and gives float64, and a raw
    // or interpreted string gives string.
    if (kind == LITERAL || kind == STRING_LITERAL) return type(LITERALS.get(getFirstChild().getNode().getElementType()));
    // Conditional expressions and the operators !, && and || always give bool, whatever their
    // operands are; the ops are compared exactly, so && never matches the & check below.
    if (kind == CONDITIONAL_EXPR || "!".equals(op) || "&&".equals(op) || "||".equals(op)) return GoLightType.getBoolType(this);
    // &x is typed by prefixing a star to x's type text: with x of type T the result is *T, and an
    // unknown type for x gives null.
    if (kind == UNARY_EXPR && "&".equals(op)) return firstType != null ? type("*" + firstType.getText()) : null;
    // An untyped constant on the left takes the type of the right operand.
    if (kind == BINARY_EXPR && first.getNode().getElementType() == LITERAL) return getExpressionList().get(1).getGoType(null);
    // Any other parenthesized, unary or binary expression takes its first operand's type: both (x)
    // and x + y get the type of x.
    if (firstType != null) return firstType;
    // When the literal's type was parsed as an expression child, as Point in Point{1, 2}, its text
    // is parsed again as a type. Otherwise the final fallback uses the literal's GoType child.
    if (kind == COMPOSITE_LIT && first != null) return type(first.getText());
    if (kind == CALL_EXPR && first instanceof GoReferenceExpression) {
      // A call is typed through its callee: a declared function's result, a builtin chosen by its
      // name, or a conversion written as T(x).
      PsiElement target = ((GoReferenceExpression)first).resolve();
      GoType result = target instanceof GoSignatureOwner ? ((GoSignatureOwner)target).getResultType() : null;
      // A function with no result gives a LightVoidType instead of null, so callers can tell a
      // call with no value from an unknown type.
      if (target instanceof GoSignatureOwner) return result != null ? result : new GoLightType.LightVoidType();
      // The callee's text is used as a builtin name only when it resolves to nothing. A callee
      // that resolves to anything other than a function leaves builtin empty, so none of the
      // builtin checks match.
      String builtin = target == null ? first.getText() : "";
      // arg is the first composite element in the argument list: the type in make([]int, n) or
      // new(T), or the slice in append(s, x).
      PsiElement arg = PsiTreeUtil.getChildOfType(getNode().findChildByType(ARGUMENT_LIST).getPsi(), GoCompositeElement.class);
      if (Set.of("len", "cap", "copy").contains(builtin)) return type("int");
      // make(T, ...) gives T, and new(T) gives *T; both are rebuilt from the argument's text.
      if (Set.of("make", "new").contains(builtin)) return type((builtin.equals("new") ? "*" : "") + arg.getText());
      // append gives the type of its first argument: append(s, 1) has the type of s.
      if (builtin.equals("append")) return ((GoExpression)arg).getGoType(null);
      // Otherwise a call of a type name is a conversion. T(x) gives T when T resolves to a type
      // spec, and int(x) gives int when the unresolved name is in GoTypeUtil.BUILTIN_TYPES; any
      // other call is unknown.
      return target instanceof GoTypeSpec || target == null && GoTypeUtil.BUILTIN_TYPES.contains(first.getText()) ? type(first.getText()) : null;
    }
    // Receivers, conversions and type assertions carry their type as a direct GoType child, so
    // x.(T) gives T; a composite literal whose type is not an expression child is typed here too.
    return kind == RECEIVER || kind == COMPOSITE_LIT || kind == CONVERSION_EXPR || kind == TYPE_ASSERTION_EXPR ? getType() : null;
  }

  /**
   * Types a var or const name from its spec. The spec's written type wins; failing that, a single
   * value is split into a list of types; otherwise the value at the same index is used. For a, b
   * := f() with f returning (int, error), there is one value whose type is a list, so b gets
   * error.
   */
  private @Nullable GoType getDefinitionType() {
    GoCompositeElementImpl spec = (GoCompositeElementImpl)getParent();
    List<GoExpression> values = spec.getExpressionList();
    // The name's position among the spec's direct definitions is the index used to pair it with a
    // value, or with the key or value of a range.
    int i = ((GoVarOrConstSpec)spec).getDefinitionList().indexOf(this);
    // A range clause holds one expression, the ranged value, and the name's position selects key
    // or value. This test must come before the per-index logic, which would read that value as the
    // first name's own.
    if (spec.getNode().getElementType() == RANGE_CLAUSE) return getRangeType(values.get(0).getGoType(null), i);
    // A written type applies to every name whatever the values are: in var a, b int = f(), both
    // names are int.
    if (spec.getType() != null) return spec.getType();
    // Only a single right-hand value can spread over several names. When
    // GoTypeUtil.getListOfTypesFromTypeList gives null, the values are matched to the names one by
    // one.
    List<GoType> types = values.size() == 1 ? GoTypeUtil.getListOfTypesFromTypeList(values.get(0).getGoType(null)) : null;
    // An index past the end gives null: the third name of a, b, c := f() when f yields two types,
    // or the second name of a, b = 1.
    return types != null ? (i < types.size() ? types.get(i) : null) : i < values.size() ? values.get(i).getGoType(null) : null;
  }

  // `range x` gives an index and element, a string's index and rune, a map's key and value, or a channel's element.
  private @Nullable GoType getRangeType(@Nullable GoType ranged, int i) {
    // Ranging over a pointer looks through it once: for i := range p, with p of type *[3]int,
    // ranges over the array.
    GoType t = ranged != null ? ranged.getUnderlyingType(this) : null;
    if (t != null && t.getNode().getElementType() == POINTER_TYPE) t = PsiTreeUtil.getChildOfType(t, GoType.class).getUnderlyingType(this);
    IElementType kind = t != null ? t.getNode().getElementType() : null;
    List<GoType> parts = PsiTreeUtil.getChildrenOfTypeAsList(t, GoType.class);
    // For a map, index 0 is the key type and index 1 the value type; a channel has one part, so a
    // second name gets null.
    if (kind == MAP_TYPE || kind == CHAN_TYPE) return i < parts.size() ? parts.get(i) : null;
    // Slices and arrays give int for the first name and the element type for the second: range
    // over []string gives int, then string.
    if (kind == SLICE_TYPE || kind == ARRAY_TYPE) return i == 0 ? type("int") : parts.get(0);
    // A string, recognized by its text after unwrapping, gives int, then rune; any other type
    // gives null.
    return t != null && t.getText().equals("string") ? type(i == 0 ? "int" : "rune") : null;
  }

  public @Nullable GoType getResultType() {
    // With no result, both lookups get a null parent and find nothing, so null is returned. A
    // single written result type, as in func f() int, is returned as it is.
    GoType type = PsiTreeUtil.getChildOfType(getResult(), GoType.class);
    GoParameters parameters = PsiTreeUtil.getChildOfType(getResult(), GoParameters.class);
    if (type != null || parameters == null) return type;
    List<GoType> types = new ArrayList<>();
    for (PsiElement declaration : parameters.getChildren()) {
      int names = PsiTreeUtil.getChildrenOfTypeAsList(declaration, GoParamDefinition.class).size();
      // Each declaration in the parentheses adds its type once per name, and once when it has no
      // names: (a, b int, err error) gives int, int, error, and (int, error) gives int, error.
      for (int i = 0; i < Math.max(names, 1); i++) types.add(PsiTreeUtil.getChildOfType(declaration, GoType.class));
    }
    // An empty list, as from (), gives null, the same as having no result; a single entry is
    // returned alone rather than wrapped in a list.
    return types.isEmpty() ? null : types.size() == 1 ? types.get(0) : new GoLightType.LightTypeList(types);
  }

  public @NotNull List<GoExpression> getExpressionList() {
    return children(GoExpression.class);
  }

  public @NotNull List<GoStatement> getStatementList() {
    return children(GoStatement.class);
  }

  public @Nullable GoBlock getBlock() {
    return child(GoBlock.class);
  }

  public @Nullable GoBlock getBlockIfExists() {
    return getBlock();
  }

  public @Nullable GoSignature getSignature() {
    return child(GoSignature.class);
  }

  public @Nullable GoResult getResult() {
    GoSignature signature = getSignature();
    // A function's result sits inside its signature; an element without a signature falls back to
    // its own direct GoResult child.
    return signature != null ? signature.getResult() : child(GoResult.class);
  }

  /**
   * The base of expression PSI. A plain expression counts as already unwrapped, and only
   * ParenthesesExpr overrides unwrapParentheses.
   */
  public static class Expression extends GoCompositeElementImpl implements GoExpression {
    public Expression(@NotNull ASTNode node) {
      super(node);
    }

    @Override
    public @NotNull GoExpression unwrapParentheses() {
      return this;
    }
  }

  // Its own reference: `a` resolves to the declaration in scope (`_` to none), `x.a` to a method or field of x's type.
  public static class ReferenceExpression extends Expression implements GoReferenceExpression, PsiReference {
    public ReferenceExpression(@NotNull ASTNode node) {
      super(node);
    }

    @Override
    public @Nullable GoExpression getQualifier() {
      // The qualifier is the first expression child, x in x.a; a plain name has none, because its
      // identifier is a leaf, not an expression.
      return child(GoExpression.class);
    }

    @Override
    public @Nullable PsiElement resolve() {
      String name = getName();
      GoType type = getQualifier() != null ? getQualifier().getGoType(null) : null;
      if (getQualifier() == null) return name.equals("_") ? null : GoPsiImplUtil.findDeclaration(this, name);
      // When the qualifier resolves to an import, as fmt does in fmt.Println, the name is looked
      // up in that package and the type-based search is skipped.
      if (getQualifier() instanceof GoReferenceExpression q && q.resolve() instanceof GoImportSpec spec) return GoPsiImplUtil.findInPackage(spec, name);
      // A pointer qualifier is looked through one level, so p.a with p of type *T searches the
      // methods and fields of T.
      if (type != null && type.getNode().getElementType() == POINTER_TYPE) type = PsiTreeUtil.getChildOfType(type, GoType.class);
      if (type == null) return null;
      for (GoFile file : GoPsiImplUtil.getPackageFiles(this)) {
        for (GoMethodDeclaration method : PsiTreeUtil.getChildrenOfTypeAsList(file, GoMethodDeclaration.class)) {
          GoType receiver = method.getReceiver() != null ? method.getReceiver().getGoType(null) : null;
          // Methods are matched by name and by receiver text with stars removed, so methods
          // declared on T and on *T both match a qualifier of type T. Only the package's files are
          // scanned, and the first match wins.
          if (name.equals(method.getName()) && receiver != null && receiver.getText().replace("*", "").equals(type.getText())) return method;
        }
      }
      GoType struct = type.getUnderlyingType(this);
      // Fields are searched only after methods, so a method hides a field of the same name. The
      // type is unwrapped to its struct, and a type that is not a struct leaves nothing to search.
      for (GoFieldDefinition field : PsiTreeUtil.findChildrenOfType(struct instanceof GoStructType ? struct : null, GoFieldDefinition.class)) {
        if (name.equals(field.getName())) return field;
      }
      return null;
    }

    @Override
    public @Nullable GoType getGoType(@Nullable PsiElement context) {
      PsiElement target = resolve();
      // A name takes the type of the declaration it resolves to, with the context passed on; an
      // unresolved name gives null.
      return target instanceof GoNamedElement ? ((GoNamedElement)target).getGoType(context) : null;
    }

    // `x = 1` writes x; `x += 1` and `x++` read and write it.
    @Override
    public @NotNull Access getReadWriteAccess() {
      PsiElement parent = getParent(), statement = parent.getParent();
      // Only a name directly inside a LEFT_HAND_EXPR_LIST can be written; kind is then the element
      // type of the statement that holds that list, and null otherwise.
      IElementType kind = parent.getNode().getElementType() == LEFT_HAND_EXPR_LIST ? statement.getNode().getElementType() : null;
      // Left-hand names of a range clause, as in for k, v = range m, and of a plain = assignment
      // are only written.
      if (kind == RANGE_CLAUSE || kind == ASSIGNMENT_STATEMENT && "=".equals(GoPsiUtil.getOperator(statement))) return Access.Write;
      return kind == ASSIGNMENT_STATEMENT || parent.getNode().getElementType() == INC_DEC_STATEMENT ? Access.ReadWrite : Access.Read;
    }

    @Override
    public @NotNull PsiReference getReference() {
      // The expression is its own PsiReference, so GoReferencesSearch collects these elements
      // themselves.
      return this;
    }

    @Override
    public @NotNull PsiElement getElement() {
      return this;
    }

    @Override
    public @NotNull PsiElement handleElementRename(String newElementName) {
      // Renaming a use rewrites only its own identifier leaf; the qualifier in x.a is left
      // unchanged.
      return setName(newElementName);
    }
  }

  public static class ConditionalExpr extends Expression implements GoConditionalExpr {
    public ConditionalExpr(@NotNull ASTNode node) {
      super(node);
    }
  }

  public static class ParenthesesExpr extends Expression implements GoParenthesesExpr {
    public ParenthesesExpr(@NotNull ASTNode node) {
      super(node);
    }

    @Override
    public @NotNull GoExpression unwrapParentheses() {
      // Recursion strips every level of parentheses, so ((x)) gives x; parentheses with no inner
      // expression give this element back.
      GoExpression inner = child(GoExpression.class);
      return inner != null ? inner.unwrapParentheses() : this;
    }
  }

  public static class StringLiteral extends Expression implements GoStringLiteral {
    public StringLiteral(@NotNull ASTNode node) {
      super(node);
    }

    @Override
    public @Nullable PsiElement getRawString() {
      // Only a direct RAW_STRING child is looked for, so an interpreted literal gives null.
      ASTNode raw = getNode().findChildByType(GoTokenTypes.RAW_STRING);
      return raw != null ? raw.getPsi() : null;
    }
  }

  public static class FunctionLit extends Expression implements GoFunctionLit {
    public FunctionLit(@NotNull ASTNode node) {
      super(node);
    }
  }

  public static class Type extends GoCompositeElementImpl implements GoType {
    public Type(@NotNull ASTNode node) {
      super(node);
    }

    @Override
    public @Nullable GoType getUnderlyingType(@Nullable PsiElement context) {
      // Parenthesized types are unwrapped, a type name is replaced by the type its spec declares,
      // and any other kind is already a literal and is returned. With type A B and type B []int, A
      // goes to B and then to []int.
      GoType type = this;
      // The bound stops cycles such as `type A B; type B A`.
      for (int i = 0; type != null && i < 100; i++) {
        IElementType kind = type.getNode().getElementType();
        if (kind == GoElementTypes.PAR_TYPE) type = PsiTreeUtil.getChildOfType(type, GoType.class);
        else if (kind != GoElementTypes.TYPE_NAME) return type;
        else {
          GoTypeSpec spec = findTypeSpec(type);
          // A name with no spec, such as int, is its own underlying type when
          // GoTypeUtil.BUILTIN_TYPES lists it; any other unknown name gives null.
          if (spec == null) return GoTypeUtil.BUILTIN_TYPES.contains(type.getText()) ? type : null;
          type = spec.getType();
        }
      }
      // Reached after 100 steps, or when a parenthesized type has no inner type.
      return null;
    }

    // A package-level `type Name ...` of the file or of another .go file of its directory.
    private static @Nullable GoTypeSpec findTypeSpec(@NotNull GoType name) {
      PsiFile file = name.getContainingFile();
      // Qualified names such as pkg.T contain a dot and are never looked up, so getUnderlyingType
      // gives null for them.
      if (file == null || name.textContains('.')) return null;
      // The element's own file is scanned first, then every file of its directory, which includes
      // that file again. Files that are not Go files are skipped, and the first spec with a
      // matching name wins.
      List<PsiFile> files = new ArrayList<>(List.of(file));
      PsiDirectory directory = file.getContainingDirectory();
      if (directory != null) files.addAll(List.of(directory.getFiles()));
      for (PsiFile goFile : files) {
        if (!(goFile instanceof GoFile)) continue;
        // Only type declarations that are direct children of a file count, so a type declared
        // inside a function body is never found.
        for (GoTypeDeclaration declaration : PsiTreeUtil.getChildrenOfTypeAsList(goFile, GoTypeDeclaration.class)) {
          for (GoTypeSpec spec : declaration.getTypeSpecList()) {
            if (name.getText().equals(spec.getName())) return spec;
          }
        }
      }
      return null;
    }
  }

  /**
   * Struct literals are Types too, so getUnderlyingType returns them unchanged, and resolve
   * searches them for fields.
   */
  public static class StructType extends Type implements GoStructType {
    public StructType(@NotNull ASTNode node) {
      super(node);
    }
  }

  public static class FieldDeclaration extends GoCompositeElementImpl implements GoFieldDeclaration {
    public FieldDeclaration(@NotNull ASTNode node) {
      super(node);
    }

    @Override
    public @Nullable GoTag getTag() {
      return child(GoTag.class);
    }

    @Override
    public @NotNull List<GoFieldDefinition> getFieldDefinitionList() {
      return children(GoFieldDefinition.class);
    }

    @Override
    public @Nullable GoAnonymousFieldDefinition getAnonymousFieldDefinition() {
      return child(GoAnonymousFieldDefinition.class);
    }
  }

  public static class FieldDefinition extends GoCompositeElementImpl implements GoFieldDefinition {
    public FieldDefinition(@NotNull ASTNode node) {
      super(node);
    }
  }

  public static class AnonymousFieldDefinition extends GoCompositeElementImpl implements GoAnonymousFieldDefinition {
    public AnonymousFieldDefinition(@NotNull ASTNode node) {
      super(node);
    }

    // The type's name: Base for *Base and for pkg.Base.
    @Override
    public @NotNull String getName() {
      String text = getText();
      // For *pkg.Base, the last dot is at 4 and the last star at 0, so the name starts at index 5
      // and is Base. With neither character present, the maximum is -1 and the whole text is kept.
      return text.substring(Math.max(text.lastIndexOf('.'), text.lastIndexOf('*')) + 1);
    }
  }

  public static class Tag extends GoCompositeElementImpl implements GoTag {
    public Tag(@NotNull ASTNode node) {
      super(node);
    }

    @Override
    public @NotNull GoStringLiteral getStringLiteral() {
      return child(GoStringLiteral.class);
    }
  }

  public static class MethodSpec extends GoCompositeElementImpl implements GoMethodSpec {
    public MethodSpec(@NotNull ASTNode node) {
      super(node);
    }
  }

  public static class Statement extends GoCompositeElementImpl implements GoStatement {
    public Statement(@NotNull ASTNode node) {
      super(node);
    }
  }

  public static class SimpleStatement extends Statement implements GoSimpleStatement {
    public SimpleStatement(@NotNull ASTNode node) {
      super(node);
    }

    @Override
    public @Nullable GoLeftHandExprList getLeftHandExprList() {
      return child(GoLeftHandExprList.class);
    }
  }

  public static class ReturnStatement extends Statement implements GoReturnStatement {
    public ReturnStatement(@NotNull ASTNode node) {
      super(node);
    }
  }

  public static class IfStatement extends Statement implements GoIfStatement {
    public IfStatement(@NotNull ASTNode node) {
      super(node);
    }

    @Override
    public @Nullable GoExpression getCondition() {
      return child(GoExpression.class);
    }
  }

  public static class ElseStatement extends Statement implements GoElseStatement {
    public ElseStatement(@NotNull ASTNode node) {
      super(node);
    }
  }

  public static class DeferStatement extends Statement implements GoDeferStatement {
    public DeferStatement(@NotNull ASTNode node) {
      super(node);
    }
  }

  public static class ContinueStatement extends Statement implements GoContinueStatement {
    public ContinueStatement(@NotNull ASTNode node) {
      super(node);
    }
  }

  public static class Block extends GoCompositeElementImpl implements GoBlock {
    public Block(@NotNull ASTNode node) {
      super(node);
    }
  }

  /**
   * A case clause holds its statements as direct children, so the inherited getStatementList lists
   * them.
   */
  public static class CaseClause extends GoCompositeElementImpl implements GoStatementsHolder {
    public CaseClause(@NotNull ASTNode node) {
      super(node);
    }
  }

  public static class LeftHandExprList extends GoCompositeElementImpl implements GoLeftHandExprList {
    public LeftHandExprList(@NotNull ASTNode node) {
      super(node);
    }
  }

  public static class LabelDefinition extends GoCompositeElementImpl implements GoLabelDefinition {
    public LabelDefinition(@NotNull ASTNode node) {
      super(node);
    }
  }

  public static class LabelRef extends GoCompositeElementImpl implements GoLabelRef {
    public LabelRef(@NotNull ASTNode node) {
      super(node);
    }
  }

  public static class FunctionDeclaration extends GoCompositeElementImpl implements GoFunctionOrMethodDeclaration {
    public FunctionDeclaration(@NotNull ASTNode node) {
      super(node);
    }
  }

  public static class MethodDeclaration extends FunctionDeclaration implements GoMethodDeclaration {
    public MethodDeclaration(@NotNull ASTNode node) {
      super(node);
    }

    @Override
    public @Nullable GoReceiver getReceiver() {
      // The receiver is a direct child; ReferenceExpression.resolve reads its type to match
      // methods with qualifiers.
      return child(GoReceiver.class);
    }
  }

  public static class Receiver extends GoCompositeElementImpl implements GoReceiver {
    public Receiver(@NotNull ASTNode node) {
      super(node);
    }
  }

  public static class Signature extends GoCompositeElementImpl implements GoSignature {
    public Signature(@NotNull ASTNode node) {
      super(node);
    }

    @Override
    public @Nullable GoParameters getParameters() {
      return child(GoParameters.class);
    }
  }

  public static class Parameters extends GoCompositeElementImpl implements GoParameters {
    public Parameters(@NotNull ASTNode node) {
      super(node);
    }

    @Override
    public @NotNull List<GoParamDefinition> getDefinitionList() {
      // Parameter names sit one level down, inside each declaration child: (a, b int, c string)
      // gives a, b, c in order. Unnamed parameters add nothing.
      List<GoParamDefinition> result = new ArrayList<>();
      for (PsiElement declaration : getChildren()) {
        result.addAll(PsiTreeUtil.getChildrenOfTypeAsList(declaration, GoParamDefinition.class));
      }
      return result;
    }
  }

  public static class ParamDefinition extends GoCompositeElementImpl implements GoParamDefinition {
    public ParamDefinition(@NotNull ASTNode node) {
      super(node);
    }
  }

  public static class Result extends GoCompositeElementImpl implements GoResult {
    public Result(@NotNull ASTNode node) {
      super(node);
    }

    @Override
    public boolean isVoid() {
      GoParameters parameters = child(GoParameters.class);
      // A result with no single type and with no declarations inside its parentheses is void: ()
      // is void, while int and (int) are not.
      return getType() == null && (parameters == null || parameters.getChildren().length == 0);
    }
  }

  public static class TypeDeclaration extends GoCompositeElementImpl implements GoTypeDeclaration {
    public TypeDeclaration(@NotNull ASTNode node) {
      super(node);
    }

    @Override
    public @NotNull List<GoTypeSpec> getTypeSpecList() {
      return children(GoTypeSpec.class);
    }
  }

  public static class TypeSpec extends GoCompositeElementImpl implements GoTypeSpec {
    public TypeSpec(@NotNull ASTNode node) {
      super(node);
    }
  }

  public static class VarOrConstDeclaration extends GoCompositeElementImpl implements GoVarOrConstDeclaration {
    public VarOrConstDeclaration(@NotNull ASTNode node) {
      super(node);
    }

    @Override
    public @NotNull List<GoVarOrConstSpec> getSpecList() {
      return children(GoVarOrConstSpec.class);
    }
  }

  public abstract static class Spec extends GoCompositeElementImpl implements GoVarOrConstSpec {
    public Spec(@NotNull ASTNode node) {
      super(node);
    }

    @Override
    public @NotNull List<GoVarOrConstDefinition> getDefinitionList() {
      // Definitions are the spec's direct children in written order; findExpression and
      // getDefinitionType pair them with values by this index.
      return children(GoVarOrConstDefinition.class);
    }
  }

  // Also the PSI of `a, b := ...` and of range clauses.
  public static class VarSpec extends Spec implements GoVarSpec {
    public VarSpec(@NotNull ASTNode node) {
      super(node);
    }

    @Override
    public @NotNull List<GoVarOrConstDefinition> getVarDefinitionList() {
      return getDefinitionList();
    }
  }

  /**
   * Being a VarSpec that is also a GoStatement lets a := 1 be listed among a block's statements
   * while its names are typed like var definitions.
   */
  public static class ShortVarDeclaration extends VarSpec implements GoStatement {
    public ShortVarDeclaration(@NotNull ASTNode node) {
      super(node);
    }
  }

  public static class ConstSpec extends Spec implements GoConstSpec {
    public ConstSpec(@NotNull ASTNode node) {
      super(node);
    }

    @Override
    public @NotNull List<GoVarOrConstDefinition> getConstDefinitionList() {
      return getDefinitionList();
    }
  }

  public static class VarOrConstDefinition extends GoCompositeElementImpl implements GoVarOrConstDefinition {
    public VarOrConstDefinition(@NotNull ASTNode node) {
      super(node);
    }

    @Override
    public @Nullable GoExpression findExpression() {
      // A definition whose parent is not a spec has no value.
      if (!(getParent() instanceof GoVarOrConstSpec)) return null;
      GoVarOrConstSpec spec = (GoVarOrConstSpec)getParent();
      int index = spec.getDefinitionList().indexOf(this);
      List<GoExpression> values = spec.getExpressionList();
      // Names and values are paired by position: in a, b = 1, 2, b gets 2. With fewer values than
      // names, as in a, b = f(), b gets null.
      return index < values.size() ? values.get(index) : null;
    }
  }

  public static class ImportSpec extends GoCompositeElementImpl implements GoImportSpec {
    public ImportSpec(@NotNull ASTNode node) {
      super(node);
    }

    // The alias (also `_` or `.`), else the path's last element.
    @Override
    public @NotNull String getName() {
      PsiElement first = getFirstChild();
      // When the first child is the path literal there is no alias, so "net/http" gives http;
      // otherwise the first child's text is the alias.
      return first instanceof GoStringLiteral ? getPath().substring(getPath().lastIndexOf('/') + 1) : first.getText();
    }

    @Override
    public @NotNull String getPath() {
      String text = child(GoStringLiteral.class).getText();
      // Drops the first and last characters, the quotes, so "net/http" gives net/http; the text
      // between them is kept exactly as written.
      return text.substring(1, text.length() - 1);
    }
  }
}
