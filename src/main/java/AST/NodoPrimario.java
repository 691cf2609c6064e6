/*
 * Base for primary expressions; getNombreTipo returns the inherited tipo field as is.
 */
package AST;

public abstract class NodoPrimario extends NodoExpresion {

	public String getNombreTipo() { return tipo; }
}
