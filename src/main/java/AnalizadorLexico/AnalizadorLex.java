/*
 * Turns the source file into tokens on demand: each obtenerToken call skips blanks and comments,
 * then reads one identifier or keyword, integer, char literal, String literal or operator at the
 * current position. pos and linea are the only state; pos only moves forward, and linea grows with
 * each newline passed while skipping blanks and block comments. Once the input is used up, every
 * call returns a new EOF token.
 */
package AnalizadorLexico;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * <code>AnalizadorLex</code> Lee el archivo fuente MiniJava y entrega sus tokens de a uno,
 * saltando blancos y comentarios y contando las lineas desde 1.
 */
public class AnalizadorLex {

	/**
	 * A lexeme found here is returned with the word itself as its token kind; any other identifier
	 * gets the kind "id".
	 */
	private static final Set<String> PALABRAS_CLAVE = new HashSet<String>(Arrays.asList(
			"class", "extends", "var", "static", "dynamic", "void", "boolean", "char", "int", "String",
			"if", "else", "while", "for", "return", "this", "new", "null", "true", "false"));

	private String fuente;
	private int pos;
	private int linea;

	public AnalizadorLex(String rutaArchivo) throws IOException {
		// The whole file is read into memory at once and decoded as UTF-8.
		fuente = new String(Files.readAllBytes(Paths.get(rutaArchivo)), StandardCharsets.UTF_8);
		pos = 0;
		linea = 1;
	}

	public Token obtenerToken() throws ExcepcionLexico {
		saltarBlancosYComentarios();
		if (pos >= fuente.length()) {
			return new Token("EOF", "EOF", linea);
		}
		char c = fuente.charAt(pos);
		int inicio = pos;
		if (esLetra(c)) {
			// Identifiers start with an ASCII letter and go on with letters, digits or
			// underscores; a leading underscore or a non-ASCII letter reaches the default case and
			// is a lexical error.
			while (pos < fuente.length() && (esLetra(fuente.charAt(pos)) || esDigito(fuente.charAt(pos)) || fuente.charAt(pos) == '_')) {
				pos++;
			}
			String lexema = fuente.substring(inicio, pos);
			return new Token(PALABRAS_CLAVE.contains(lexema) ? lexema : "id", lexema, linea);
		}
		if (esDigito(c)) {
			while (pos < fuente.length() && esDigito(fuente.charAt(pos))) {
				pos++;
			}
			// The digits are kept as text; no numeric value or range is checked here.
			return new Token("literal Entero", fuente.substring(inicio, pos), linea);
		}
		if (c == '\'') {
			return literalCaracter();
		}
		if (c == '"') {
			return literalString();
		}
		// pos moves past the operator before the switch, so siguienteEs looks at the character
		// that follows it.
		pos++;
		switch (c) {
		case '(': case ')': case '{': case '}': case ';': case ',': case '.':
		case '+': case '-': case '*': case '/': case '%':
			return new Token(String.valueOf(c), String.valueOf(c), linea);
		case '=':
			if (siguienteEs('=')) {
				return new Token("==", "==", linea);
			}
			return new Token("Asignacion", "=", linea);
		case '!': case '<': case '>':
			// '!', '<' and '>' become two-character tokens when '=' follows; for example "<="
			// yields kind and lexeme "<=".
			String op = siguienteEs('=') ? c + "=" : String.valueOf(c);
			return new Token(op, op, linea);
		case '&': case '|':
			if (siguienteEs(c)) {
				return new Token(c + "" + c, c + "" + c, linea);
			}
			// Only the doubled forms && and || are valid; a single & or | is an error.
			throw new ExcepcionLexico("Error Lexico: Se esperaba '" + c + c + "' pero se encontro '" + c + "' solo en linea " + linea);
		default:
			throw new ExcepcionLexico("Error Lexico: Caracter invalido '" + c + "' en linea " + linea);
		}
	}

	/**
	 * Accepts one character, or a backslash plus the character after it, between single quotes;
	 * the lexeme keeps the quotes, so an escaped newline is four characters long.
	 */
	private Token literalCaracter() throws ExcepcionLexico {
		int inicio = pos;
		pos++;
		// An empty literal, or a newline right after the opening quote, is rejected.
		if (pos >= fuente.length() || fuente.charAt(pos) == '\n' || fuente.charAt(pos) == '\'') {
			throw new ExcepcionLexico("Error Lexico: Literal caracter vacio o sin cerrar en linea " + linea);
		}
		if (fuente.charAt(pos) == '\\') {
			pos++;
		}
		pos++;
		if (pos >= fuente.length() || fuente.charAt(pos) != '\'') {
			throw new ExcepcionLexico("Error Lexico: Literal caracter sin cerrar en linea " + linea);
		}
		pos++;
		return new Token("literal Caracter", fuente.substring(inicio, pos), linea);
	}

	private Token literalString() throws ExcepcionLexico {
		int inicio = pos;
		pos++;
		while (pos < fuente.length() && fuente.charAt(pos) != '"' && fuente.charAt(pos) != '\n') {
			// A backslash skips the next character, so an escaped quote does not close the string;
			// a backslash before a newline is not skipped, and the loop stops at that newline.
			if (fuente.startsWith("\\", pos) && !fuente.startsWith("\\\n", pos)) {
				pos++;
			}
			pos++;
		}
		// Reaching the end of input or a newline before the closing quote means the string was
		// never closed, so strings never span lines.
		if (pos >= fuente.length() || fuente.charAt(pos) != '"') {
			throw new ExcepcionLexico("Error Lexico: Literal String sin cerrar en linea " + linea);
		}
		pos++;
		return new Token("literal String", fuente.substring(inicio, pos), linea);
	}

	private void saltarBlancosYComentarios() throws ExcepcionLexico {
		while (pos < fuente.length()) {
			char c = fuente.charAt(pos);
			// Newlines are tested before isWhitespace so each one advances linea; a carriage
			// return is skipped as plain whitespace, so CRLF counts as one line.
			if (c == '\n') {
				linea++;
				pos++;
			} else if (Character.isWhitespace(c)) {
				pos++;
			} else if (fuente.startsWith("//", pos)) {
				// The newline that ends a line comment is left for the next pass of the loop,
				// which counts it.
				while (pos < fuente.length() && fuente.charAt(pos) != '\n') {
					pos++;
				}
			} else if (fuente.startsWith("/*", pos)) {
				int lineaInicio = linea;
				int fin = fuente.indexOf("*/", pos + 2);
				if (fin == -1) {
					throw new ExcepcionLexico("Error Lexico: Comentario de bloque sin cerrar, abierto en linea " + lineaInicio);
				}
				// Newlines inside the comment are counted while it is skipped, so later tokens
				// keep the right line numbers.
				for (; pos < fin + 2; pos++) {
					if (fuente.charAt(pos) == '\n') {
						linea++;
					}
				}
			} else {
				return;
			}
		}
	}

	/**
	 * The character is consumed only when it matches.
	 */
	private boolean siguienteEs(char c) {
		if (pos < fuente.length() && fuente.charAt(pos) == c) {
			pos++;
			return true;
		}
		return false;
	}

	private boolean esLetra(char c) {
		return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
	}

	private boolean esDigito(char c) {
		return c >= '0' && c <= '9';
	}
}
