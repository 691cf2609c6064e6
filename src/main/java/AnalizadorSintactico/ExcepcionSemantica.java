/*
 * Checked exception for semantic errors; the message holds the whole report.
 */
package AnalizadorSintactico;

public class ExcepcionSemantica extends Exception {

	public ExcepcionSemantica(String mensaje) {
		super(mensaje);
	}
}
