/*
 * Symbol-table entry for a formal argument; it adds nothing to the attribute entry.
 */
package TablaSimbolos;

public class EntradaArgFormal extends EntradaAtributo {

	public EntradaArgFormal(String nombre, Tipo tipo, int nroLinea) {
		super(nombre, tipo, nroLinea);
	}
}
