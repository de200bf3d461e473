/*
 * Declares the node kinds of the Go tree: one file root and one Composite per construct, each
 * carrying the factory that wraps its AST node in a PSI object. Many kinds share a factory, so a
 * single implementation class often stands for several kinds. Kinds with no behaviour of their own
 * use the plain GoCompositeElementImpl. Every type is built once, during the interface's static
 * initialisation, and registered with GoLanguage.INSTANCE. Code such as GoFile compares these
 * types with == and !=, so each must exist exactly once.
 */
package com.selradex.psi;

import com.selradex.GoLanguage;
import com.selradex.psi.impl.GoCompositeElementImpl;
import com.selradex.psi.impl.GoCompositeElementImpl.*;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.*;

import java.util.function.Function;

public interface GoElementTypes {
  /**
   * The file root. Unlike every other entry it is an IFileElementType and has no factory here.
   */
  IFileElementType FILE = new IFileElementType("GO_FILE", GoLanguage.INSTANCE);

  /**
   * GoFile.setImports looks up PACKAGE_CLAUSE to find where to insert imports, and it deletes
   * every IMPORT_DECLARATION it finds among the file's children.
   */
  IElementType PACKAGE_CLAUSE = new Composite("PACKAGE_CLAUSE", GoCompositeElementImpl::new);
  IElementType IMPORT_DECLARATION = new Composite("IMPORT_DECLARATION", GoCompositeElementImpl::new);
  IElementType IMPORT_SPEC = new Composite("IMPORT_SPEC", ImportSpec::new);
  IElementType TYPE_DECLARATION = new Composite("TYPE_DECLARATION", TypeDeclaration::new);
  IElementType TYPE_SPEC = new Composite("TYPE_SPEC", TypeSpec::new);
  /**
   * Var and const declarations share the VarOrConstDeclaration class, so code that must tell them
   * apart has to check the element type, not the class.
   */
  IElementType VAR_DECLARATION = new Composite("VAR_DECLARATION", VarOrConstDeclaration::new);
  IElementType CONST_DECLARATION = new Composite("CONST_DECLARATION", VarOrConstDeclaration::new);
  IElementType VAR_SPEC = new Composite("VAR_SPEC", VarSpec::new);
  IElementType CONST_SPEC = new Composite("CONST_SPEC", ConstSpec::new);
  /**
   * Definitions pair up the same way: VAR_DEFINITION and CONST_DEFINITION both build
   * VarOrConstDefinition.
   */
  IElementType VAR_DEFINITION = new Composite("VAR_DEFINITION", VarOrConstDefinition::new);
  IElementType CONST_DEFINITION = new Composite("CONST_DEFINITION", VarOrConstDefinition::new);
  IElementType FUNCTION_DECLARATION = new Composite("FUNCTION_DECLARATION", FunctionDeclaration::new);
  IElementType METHOD_DECLARATION = new Composite("METHOD_DECLARATION", MethodDeclaration::new);
  IElementType RECEIVER = new Composite("RECEIVER", Receiver::new);
  IElementType SIGNATURE = new Composite("SIGNATURE", Signature::new);
  IElementType PARAMETERS = new Composite("PARAMETERS", Parameters::new);
  IElementType PARAMETER_DECLARATION = new Composite("PARAMETER_DECLARATION", GoCompositeElementImpl::new);
  IElementType PARAM_DEFINITION = new Composite("PARAM_DEFINITION", ParamDefinition::new);
  IElementType RESULT = new Composite("RESULT", Result::new);

  /**
   * All of these type kinds build the same Type class, so any per-kind logic must branch on the
   * element type. Only STRUCT_TYPE gets a class of its own.
   */
  IElementType TYPE_NAME = new Composite("TYPE_NAME", Type::new);
  IElementType POINTER_TYPE = new Composite("POINTER_TYPE", Type::new);
  IElementType ARRAY_TYPE = new Composite("ARRAY_TYPE", Type::new);
  IElementType SLICE_TYPE = new Composite("SLICE_TYPE", Type::new);
  IElementType MAP_TYPE = new Composite("MAP_TYPE", Type::new);
  IElementType CHAN_TYPE = new Composite("CHAN_TYPE", Type::new);
  IElementType FUNCTION_TYPE = new Composite("FUNCTION_TYPE", Type::new);
  IElementType PAR_TYPE = new Composite("PAR_TYPE", Type::new);
  IElementType INTERFACE_TYPE = new Composite("INTERFACE_TYPE", Type::new);
  IElementType STRUCT_TYPE = new Composite("STRUCT_TYPE", StructType::new);
  IElementType FIELD_DECLARATION = new Composite("FIELD_DECLARATION", FieldDeclaration::new);
  IElementType FIELD_DEFINITION = new Composite("FIELD_DEFINITION", FieldDefinition::new);
  /**
   * Embedded fields get their own kind and class, separate from named FIELD_DEFINITION entries,
   * and expose a non-null type.
   */
  IElementType ANONYMOUS_FIELD_DEFINITION = new Composite("ANONYMOUS_FIELD_DEFINITION", AnonymousFieldDefinition::new);
  IElementType TAG = new Composite("TAG", Tag::new);
  IElementType METHOD_SPEC = new Composite("METHOD_SPEC", MethodSpec::new);

  IElementType BLOCK = new Composite("BLOCK", Block::new);
  /**
   * Statement kinds without extra accessors all use the generic Statement class. Simple
   * statements, short var declarations, defer, return, continue, labels, if, else and case clauses
   * get dedicated classes.
   */
  IElementType BLOCK_STATEMENT = new Composite("BLOCK_STATEMENT", Statement::new);
  IElementType DECLARATION_STATEMENT = new Composite("DECLARATION_STATEMENT", Statement::new);
  IElementType SIMPLE_STATEMENT = new Composite("SIMPLE_STATEMENT", SimpleStatement::new);
  IElementType LEFT_HAND_EXPR_LIST = new Composite("LEFT_HAND_EXPR_LIST", LeftHandExprList::new);
  IElementType ASSIGNMENT_STATEMENT = new Composite("ASSIGNMENT_STATEMENT", Statement::new);
  IElementType SHORT_VAR_DECLARATION = new Composite("SHORT_VAR_DECLARATION", ShortVarDeclaration::new);
  IElementType INC_DEC_STATEMENT = new Composite("INC_DEC_STATEMENT", Statement::new);
  IElementType SEND_STATEMENT = new Composite("SEND_STATEMENT", Statement::new);
  IElementType GO_STATEMENT = new Composite("GO_STATEMENT", Statement::new);
  IElementType DEFER_STATEMENT = new Composite("DEFER_STATEMENT", DeferStatement::new);
  IElementType RETURN_STATEMENT = new Composite("RETURN_STATEMENT", ReturnStatement::new);
  IElementType BREAK_STATEMENT = new Composite("BREAK_STATEMENT", Statement::new);
  IElementType CONTINUE_STATEMENT = new Composite("CONTINUE_STATEMENT", ContinueStatement::new);
  IElementType GOTO_STATEMENT = new Composite("GOTO_STATEMENT", Statement::new);
  IElementType FALLTHROUGH_STATEMENT = new Composite("FALLTHROUGH_STATEMENT", Statement::new);
  IElementType LABELED_STATEMENT = new Composite("LABELED_STATEMENT", Statement::new);
  IElementType LABEL_DEFINITION = new Composite("LABEL_DEFINITION", LabelDefinition::new);
  IElementType LABEL_REF = new Composite("LABEL_REF", LabelRef::new);
  IElementType IF_STATEMENT = new Composite("IF_STATEMENT", IfStatement::new);
  IElementType ELSE_STATEMENT = new Composite("ELSE_STATEMENT", ElseStatement::new);
  IElementType FOR_STATEMENT = new Composite("FOR_STATEMENT", Statement::new);
  IElementType FOR_CLAUSE = new Composite("FOR_CLAUSE", GoCompositeElementImpl::new);
  /**
   * A range clause reuses the VarSpec factory, so it builds the same PSI class as a var spec.
   */
  IElementType RANGE_CLAUSE = new Composite("RANGE_CLAUSE", VarSpec::new);
  IElementType SWITCH_STATEMENT = new Composite("SWITCH_STATEMENT", Statement::new);
  IElementType TYPE_SWITCH_STATEMENT = new Composite("TYPE_SWITCH_STATEMENT", Statement::new);
  IElementType SELECT_STATEMENT = new Composite("SELECT_STATEMENT", Statement::new);
  IElementType CASE_CLAUSE = new Composite("CASE_CLAUSE", CaseClause::new);

  IElementType REFERENCE_EXPRESSION = new Composite("REFERENCE_EXPRESSION", ReferenceExpression::new);
  IElementType STRING_LITERAL = new Composite("STRING_LITERAL", StringLiteral::new);
  /**
   * Literals, composite literals, unary, binary, call, conversion, index and type-assertion
   * expressions all share the generic Expression class.
   */
  IElementType LITERAL = new Composite("LITERAL", Expression::new);
  IElementType PARENTHESES_EXPR = new Composite("PARENTHESES_EXPR", ParenthesesExpr::new);
  IElementType FUNCTION_LIT = new Composite("FUNCTION_LIT", FunctionLit::new);
  IElementType COMPOSITE_LIT = new Composite("COMPOSITE_LIT", Expression::new);
  /**
   * LITERAL_VALUE, ELEMENT, KEY and ARGUMENT_LIST have no class of their own and use the plain
   * composite implementation.
   */
  IElementType LITERAL_VALUE = new Composite("LITERAL_VALUE", GoCompositeElementImpl::new);
  IElementType ELEMENT = new Composite("ELEMENT", GoCompositeElementImpl::new);
  IElementType KEY = new Composite("KEY", GoCompositeElementImpl::new);
  IElementType UNARY_EXPR = new Composite("UNARY_EXPR", Expression::new);
  /**
   * Comparisons are split out of BINARY_EXPR into their own kind, which has a dedicated class.
   */
  IElementType BINARY_EXPR = new Composite("BINARY_EXPR", Expression::new);
  // a comparison: == != < <= > >=
  IElementType CONDITIONAL_EXPR = new Composite("CONDITIONAL_EXPR", ConditionalExpr::new);
  IElementType CALL_EXPR = new Composite("CALL_EXPR", Expression::new);
  IElementType CONVERSION_EXPR = new Composite("CONVERSION_EXPR", Expression::new);
  IElementType ARGUMENT_LIST = new Composite("ARGUMENT_LIST", GoCompositeElementImpl::new);
  IElementType INDEX_OR_SLICE_EXPR = new Composite("INDEX_OR_SLICE_EXPR", Expression::new);
  IElementType TYPE_ASSERTION_EXPR = new Composite("TYPE_ASSERTION_EXPR", Expression::new);

  /**
   * Element type that builds its PSI with the factory given at construction. The factory receives
   * the AST node and returns the PSI element that wraps it.
   */
  final class Composite extends IElementType {
    /**
     * Every use above passes a constructor reference of an implementation class that takes the
     * node.
     */
    private final Function<ASTNode, PsiElement> myFactory;

    public Composite(String debugName, Function<ASTNode, PsiElement> factory) {
      // Registering with GoLanguage.INSTANCE ties the type to Go. The debug name is what toString
      // shows, for example in tree dumps.
      super(debugName, GoLanguage.INSTANCE);
      myFactory = factory;
    }

    /**
     * The factory runs on every call, so each call yields a new PSI object for the node.
     */
    public PsiElement createElement(ASTNode node) {
      return myFactory.apply(node);
    }
  }
}
