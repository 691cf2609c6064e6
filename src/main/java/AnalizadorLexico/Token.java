/*
 * Token kind, matched text and source line, as produced by the lexer.
 */
package AnalizadorLexico;

public class Token {

	private String token;
	private String lexema;
	private int linea;

	public Token(String token, String lexema, int linea) {
		this.token = token;
		this.lexema = lexema;
		this.linea = linea;
	}

	public String getToken() {
		return token;
	}

	public String getLexema() {
		return lexema;
	}

	public int getLinea() {
		return linea;
	}
}
