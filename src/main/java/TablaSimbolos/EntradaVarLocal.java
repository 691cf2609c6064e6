/*
 * Symbol-table entry for a local variable; it holds the same data as an attribute entry.
 */
package TablaSimbolos;

public class EntradaVarLocal extends EntradaAtributo {

	public EntradaVarLocal(String nombre, Tipo tipo, int nroLinea) {
		super(nombre, tipo, nroLinea);
	}
}
