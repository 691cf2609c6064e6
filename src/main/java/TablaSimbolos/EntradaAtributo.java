/*
 * Symbol-table entry that holds a name, a declared type, a declaration line and an offset; the
 * offset stays 0 until setOffset assigns it, since the constructor does not set it.
 */
package TablaSimbolos;

public class EntradaAtributo {

	private String nombre;
	private Tipo tipo;
	private int nroLinea;
	private int offset;

	public EntradaAtributo(String nombre, Tipo tipo, int nroLinea) {
		this.nombre = nombre;
		this.tipo = tipo;
		this.nroLinea = nroLinea;
	}

	public String getNombre() {
		return nombre;
	}

	public Tipo getTipo() {
		return tipo;
	}

	public int nroLinea() {
		return nroLinea;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}
}
