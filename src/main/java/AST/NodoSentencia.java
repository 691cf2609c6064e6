/*
 * Holds what a statement node needs: a type name, the symbol table for semantic checks and the
 * code buffer for generation. Subclasses check in chequeoSentenciasNodo and emit CeIVM code in
 * generarCI.
 */
package AST;

import AnalizadorSemantico.GeneracionCI;

import AnalizadorSintactico.ExcepcionSemantica;

import TablaSimbolos.TablaSimbolos;

public abstract class NodoSentencia {
	public String tipo;
	public TablaSimbolos TS;
	public GeneracionCI COD;

	public abstract void chequeoSentenciasNodo() throws ExcepcionSemantica;
	public abstract void generarCI() throws ExcepcionSemantica;

	public void setCOD(GeneracionCI cod) { COD = cod; }
	public String getTipoSent() { return tipo; }
	public void setTipoSent(String t) { tipo = t; }
	public TablaSimbolos getTS() { return TS; }
	public void setTS(TablaSimbolos tabla) { TS = tabla; }
}
