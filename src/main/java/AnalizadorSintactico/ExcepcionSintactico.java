/*
 * Checked exception for syntax errors; it carries only a message.
 */
package AnalizadorSintactico;

public class ExcepcionSintactico extends Exception {

	public ExcepcionSintactico(String mensaje) {
		super(mensaje);
	}
}
