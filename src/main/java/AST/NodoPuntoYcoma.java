/*
 * Empty statement: a lone semicolon has nothing to check and emits no code.
 */
package AST;

public class NodoPuntoYcoma extends NodoSentencia {

	@Override
	public void chequeoSentenciasNodo() {
	}

	@Override
	public void generarCI() {
	}
}
