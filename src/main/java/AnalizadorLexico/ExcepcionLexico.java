/*
 * Checked exception for lexical errors; it carries the full message.
 */
package AnalizadorLexico;

public class ExcepcionLexico extends Exception {

	public ExcepcionLexico(String mensaje) {
		super(mensaje);
	}
}
