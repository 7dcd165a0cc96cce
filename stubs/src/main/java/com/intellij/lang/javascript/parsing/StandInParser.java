// Stand-in for the JavaScript plug-in's QML and JavaScript parsers: builds the PSI tree of a file's text.
package com.intellij.lang.javascript.parsing;

import com.intellij.lang.javascript.JSElementTypes;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.psi.impl.*;
import com.intellij.lang.qml.QmlElementTypes;
import com.intellij.lang.qml.psi.impl.*;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.impl.source.tree.CompositePsiElement;
import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;

import java.util.List;

/**
 * QML: imports, pragmas and one object; objects hold bindings, nested and inline component objects, arrays,
 * property, enum, signal and function declarations. JavaScript: top-level functions and variables.
 */
public class StandInParser {
  private static final IElementType FILE = type("FILE"), BLOCK = type("BLOCK"), LITERAL = type("LITERAL"), ARRAY = type("ARRAY"),
    VARIABLE = type("VARIABLE"), FUNCTION = type("FUNCTION"), PARAMETER = type("PARAMETER"), OTHER = type("OTHER"),
    IMPORT = type("IMPORT"), IMPORT_REFERENCE = type("IMPORT_REFERENCE"), IMPORT_ALIAS = type("IMPORT_ALIAS"),
    PROPERTY = type("PROPERTY"), ENUM = type("ENUM"), WHITE_SPACE = type("WHITE_SPACE"), KEYWORD = type("KEYWORD"),
    STRING = type("STRING"), NUMBER = type("NUMBER"), PUNCTUATION = type("PUNCTUATION");
  private static final List<String> PROPERTY_START = List.of("property", "readonly", "required", "default");
  private final String text;
  private int pos;

  private StandInParser(String text) {
    this.text = text;
  }

  private static IElementType type(String name) {
    return new IElementType(name);
  }

  /**
   * Picks QML only by a file type named exactly QML; a null or any other file type is read as
   * JavaScript, whereas the platform picks a parser from the file's language.
   */
  public static JSFileImpl parse(Project project, String name, VirtualFile file, String text, FileType fileType) {
    StandInParser parser = new StandInParser(text);
    JSFileImpl psi = new JSFileImpl(FILE, project, name, file);
    if (fileType != null && fileType.getName().equals("QML")) parser.qmlFile(psi);
    else parser.jsFile(psi);
    parser.flush(psi);
    return psi;
  }

  // tokens

  private int spaceEnd(int from) {
    int i = from;
    while (i < text.length()) {
      if (Character.isWhitespace(text.charAt(i))) i++;
      else if (text.startsWith("//", i)) i = text.indexOf('\n', i) < 0 ? text.length() : text.indexOf('\n', i);
      else if (text.startsWith("/*", i)) i = text.indexOf("*/", i + 2) < 0 ? text.length() : text.indexOf("*/", i + 2) + 2;
      else break;
    }
    return i;
  }

  /**
   * A character that starts no name, number or string is a token alone, so == or => split in two
   * and 0x1F becomes 0 and x1F, while the JavaScript lexer reads each of these as one token.
   */
  private int tokenEnd(int start) {
    if (start >= text.length()) return start;
    char c = text.charAt(start);
    int i = start + 1;
    if (Character.isJavaIdentifierStart(c)) {
      while (i < text.length() && Character.isJavaIdentifierPart(text.charAt(i))) i++;
    }
    else if (Character.isDigit(c)) {
      while (i < text.length() && (Character.isDigit(text.charAt(i)) || text.charAt(i) == '.')) i++;
    }
    else if (c == '"' || c == '\'' || c == '`') {
      while (i < text.length() && text.charAt(i) != c) i += text.charAt(i) == '\\' ? 2 : 1;
      i = Math.min(i + 1, text.length());
    }
    return i;
  }

  private String peek() {
    int start = spaceEnd(pos);
    return text.substring(start, tokenEnd(start));
  }

  private String peek2() {
    int start = spaceEnd(tokenEnd(spaceEnd(pos)));
    return text.substring(start, tokenEnd(start));
  }

  private boolean newlineBefore() {
    return text.substring(pos, spaceEnd(pos)).contains("\n");
  }

  private static boolean isIdentifier(String token) {
    return !token.isEmpty() && Character.isJavaIdentifierStart(token.charAt(0));
  }

  private static boolean isLiteral(String token) {
    return !token.isEmpty() && ("\"'`-".indexOf(token.charAt(0)) >= 0 || Character.isDigit(token.charAt(0))) ||
           List.of("true", "false", "null", "undefined").contains(token);
  }

  // tree building

  private void flush(CompositePsiElement parent) {
    // Comments go into this WHITE_SPACE leaf together with the spaces around them, whereas the
    // JavaScript plug-in's lexer gives each comment a token of its own.
    int end = spaceEnd(pos);
    if (end > pos) parent.rawAddChildren(new LeafPsiElement(WHITE_SPACE, text.substring(pos, end)));
    pos = end;
  }

  private void token(CompositePsiElement parent, IElementType type) {
    flush(parent);
    int end = tokenEnd(pos);
    if (end == pos) return;
    if (type == null) {
      char c = text.charAt(pos);
      type = Character.isJavaIdentifierStart(c) ? JSTokenTypes.IDENTIFIER : Character.isDigit(c) ? NUMBER
           : "\"'`".indexOf(c) >= 0 ? STRING : PUNCTUATION;
    }
    parent.rawAddChildren(new LeafPsiElement(type, text.substring(pos, end)));
    pos = end;
  }

  private void token(CompositePsiElement parent) {
    token(parent, null);
  }

  private <T extends CompositePsiElement> T open(CompositePsiElement parent, T node) {
    flush(parent);
    parent.rawAddChildren(node);
    return node;
  }

  /** One token, or a whole bracketed group. */
  private void balanced(CompositePsiElement parent) {
    int depth = 0;
    do {
      String t = peek();
      if (t.isEmpty()) return;
      if ("([{".contains(t)) depth++;
      else if (")]}".contains(t)) depth--;
      token(parent);
    }
    while (depth > 0);
  }

  /** The rest of an expression: up to the end of the line or a separator outside brackets; names not after a dot are references. */
  private void rest(CompositePsiElement parent) {
    // Any line break outside brackets ends the expression, so a + at the start of the next line is
    // no longer part of it, unlike JavaScript, where a line break ends a statement only when the
    // next token cannot continue it.
    for (int depth = 0; !peek().isEmpty() && (depth > 0 || !newlineBefore() && !";,]}".contains(peek())); ) {
      String t = peek();
      if (isIdentifier(t) && !isLiteral(t) && text.charAt(pos - 1) != '.') parent.rawAddChildren(qualifiedReference(parent));
      else {
        depth += "([{".contains(t) ? 1 : ")]}".contains(t) ? -1 : 0;
        token(parent);
      }
    }
  }

  // QML

  private void qmlFile(JSFileImpl file) {
    while (!peek().isEmpty()) {
      String t = peek();
      if (t.equals("import")) importDeclaration(file);
      else if (t.equals("pragma")) {
        token(file, KEYWORD);
        rest(file);
      }
      else if (isIdentifier(t)) referenceOrObject(file, qualifiedReference(file));
      else balanced(file);
    }
  }

  private void importDeclaration(CompositePsiElement parent) {
    QmlImportDeclarationImpl declaration = open(parent, new QmlImportDeclarationImpl(IMPORT));
    token(declaration, KEYWORD);
    if (isLiteral(peek())) token(open(declaration, new JSLiteralExpressionImpl(LITERAL)));
    else {
      QmlImportReferenceExpressionImpl reference = open(declaration, new QmlImportReferenceExpressionImpl(IMPORT_REFERENCE));
      token(reference);
      while (!newlineBefore() && peek().equals(".")) {
        token(reference);
        token(reference);
      }
    }
    if (!newlineBefore() && !peek().isEmpty() && Character.isDigit(peek().charAt(0))) token(declaration, NUMBER);
    if (!newlineBefore() && peek().equals("as")) {
      token(declaration, KEYWORD);
      token(open(declaration, new QmlImportAliasExpressionImpl(IMPORT_ALIAS)));
    }
  }

  /** A dotted name as left-nested references: a.b.c is ((a).b).c. Space before it goes to the parent. */
  private QmlElementReferenceExpressionImpl qualifiedReference(CompositePsiElement parent) {
    flush(parent);
    QmlElementReferenceExpressionImpl reference = new QmlElementReferenceExpressionImpl(QmlElementTypes.QML_ELEMENT_REFERENCE_EXPRESSION);
    token(reference);
    while (peek().equals(".") && isIdentifier(peek2())) {
      QmlElementReferenceExpressionImpl outer = new QmlElementReferenceExpressionImpl(QmlElementTypes.QML_ELEMENT_REFERENCE_EXPRESSION);
      outer.rawAddChildren(reference);
      token(outer);
      token(outer);
      reference = outer;
    }
    return reference;
  }

  /** `Name { … }` is an object, otherwise the name is a reference followed by the rest of an expression. */
  private void referenceOrObject(CompositePsiElement parent, QmlElementReferenceExpressionImpl reference) {
    if (peek().equals("{")) {
      QmlElementDeclarationImpl object = new QmlElementDeclarationImpl(QmlElementTypes.QML_ELEMENT_DECLARATION);
      parent.rawAddChildren(object);
      object.rawAddChildren(reference);
      block(object);
    }
    else {
      parent.rawAddChildren(reference);
      if (!(parent instanceof JSArrayLiteralExpressionImpl)) rest(parent);
    }
  }

  private void block(CompositePsiElement parent) {
    JSBlockStatementImpl block = open(parent, new JSBlockStatementImpl(BLOCK));
    token(block);
    while (!peek().isEmpty() && !peek().equals("}")) member(block);
    token(block);
  }

  private void member(JSBlockStatementImpl block) {
    String t = peek();
    boolean declaration = isIdentifier(peek2());
    if (declaration && PROPERTY_START.contains(t)) property(block);
    else if (declaration && t.equals("enum")) enumDeclaration(block);
    else if (declaration && t.equals("component")) {
      QmlElementDeclarationImpl component = open(block, new QmlElementDeclarationImpl(QmlElementTypes.QML_ELEMENT_DECLARATION));
      token(component, JSTokenTypes.COMPONENT_KEYWORD);
      component.rawAddChildren(qualifiedReference(component));
      token(component);
      component.rawAddChildren(qualifiedReference(component));
      block(component);
    }
    else if (declaration && (t.equals("signal") || t.equals("function"))) {
      // The whole signal or function, body included, stays one element of flat tokens and
      // references, with none of the function and parameter nodes the JavaScript plug-in builds.
      JSElementImpl other = open(block, new JSElementImpl(OTHER));
      token(other, KEYWORD);
      rest(other);
    }
    else if (isIdentifier(t)) {
      QmlElementReferenceExpressionImpl reference = qualifiedReference(block);
      if (peek().equals(":")) {
        JSAssignmentExpressionImpl binding = new JSAssignmentExpressionImpl(JSElementTypes.ASSIGNMENT_EXPRESSION);
        block.rawAddChildren(binding);
        binding.rawAddChildren(reference);
        token(binding);
        value(binding, reference.getText().equals("id"));
      }
      else referenceOrObject(block, reference);
    }
    else balanced(block);
  }

  private void value(CompositePsiElement parent, boolean id) {
    String t = peek();
    if (id) {
      JSVariableImpl variable = open(open(parent, new JSElementImpl(JSElementTypes.VAR_STATEMENT)), new JSVariableImpl(VARIABLE));
      token(open(variable, new QmlElementReferenceExpressionImpl(QmlElementTypes.QML_ELEMENT_REFERENCE_EXPRESSION)));
    }
    else if (t.equals("[")) {
      JSArrayLiteralExpressionImpl array = open(parent, new JSArrayLiteralExpressionImpl(ARRAY));
      token(array);
      while (!peek().isEmpty() && !peek().equals("]")) {
        if (peek().equals(",")) token(array);
        else value(array, false);
      }
      token(array);
    }
    else if (isLiteral(t)) {
      JSLiteralExpressionImpl literal = open(parent, new JSLiteralExpressionImpl(LITERAL));
      if (t.equals("-")) token(literal);
      token(literal);
    }
    else if (isIdentifier(t)) {
      referenceOrObject(parent, qualifiedReference(parent));
      return;
    }
    else balanced(parent);
    if (!(parent instanceof JSArrayLiteralExpressionImpl)) rest(parent);
  }

  private void property(JSBlockStatementImpl block) {
    QmlPropertyDeclarationImpl property = open(block, new QmlPropertyDeclarationImpl(PROPERTY));
    while (PROPERTY_START.contains(peek()) && !peek().equals("property")) token(property, KEYWORD);
    token(property, KEYWORD);
    QmlTypeExpressionImpl type = open(property, new QmlTypeExpressionImpl(QmlElementTypes.QML_TYPE_REFERENCE_EXPRESSION));
    token(type);
    while (peek().equals(".") || peek().equals("<")) {
      token(type);
      token(type);
      if (peek().equals(">")) token(type);
    }
    flush(property);
    JSReferenceExpressionImpl name = new JSReferenceExpressionImpl(JSElementTypes.REFERENCE_EXPRESSION);
    token(name);
    if (peek().equals(":")) {
      JSAssignmentExpressionImpl binding = open(property, new JSAssignmentExpressionImpl(JSElementTypes.ASSIGNMENT_EXPRESSION));
      binding.rawAddChildren(name);
      token(binding);
      value(binding, false);
    }
    else property.rawAddChildren(name);
  }

  private void enumDeclaration(JSBlockStatementImpl block) {
    QmlEnumDeclarationImpl declaration = open(block, new QmlEnumDeclarationImpl(ENUM));
    token(declaration, KEYWORD);
    token(declaration);
    token(declaration);
    while (!peek().isEmpty() && !peek().equals("}")) {
      if (isIdentifier(peek())) {
        token(open(declaration, new QmlElementReferenceExpressionImpl(QmlElementTypes.QML_ELEMENT_REFERENCE_EXPRESSION)));
      }
      else token(declaration);
    }
    token(declaration);
  }

  // JavaScript

  private void jsFile(JSFileImpl file) {
    // Only top-level functions and var, let or const declarations become nodes; every other
    // statement stays as bare tokens, while the JavaScript plug-in's parser builds a node for each
    // statement.
    while (!peek().isEmpty()) {
      String t = peek();
      boolean declaration = isIdentifier(peek2());
      if (declaration && t.equals("function")) {
        JSFunctionImpl function = open(file, new JSFunctionImpl(FUNCTION));
        token(function, KEYWORD);
        token(function);
        token(function);
        while (!")".contains(peek())) {
          if (peek().equals(",")) token(function);
          else {
            JSParameterImpl parameter = open(function, new JSParameterImpl(PARAMETER));
            while (!",)".contains(peek())) balanced(parameter);
          }
        }
        token(function);
        balanced(function);
      }
      else if (declaration && List.of("var", "let", "const").contains(t)) {
        JSElementImpl statement = open(file, new JSElementImpl(JSElementTypes.VAR_STATEMENT));
        token(statement, KEYWORD);
        JSVariableImpl variable = open(statement, new JSVariableImpl(VARIABLE));
        token(variable);
        rest(variable);
        if (peek().equals(";")) token(statement);
      }
      else balanced(file);
    }
  }
}
