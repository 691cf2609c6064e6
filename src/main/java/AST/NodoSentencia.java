package AST;

import AnalizadorSemantico.GeneracionCI;

import AnalizadorSintactico.ExcepcionSemantica;

import TablaSimbolos.TablaSimbolos_2;

public abstract class NodoSentencia {
	public String tipo;
	public TablaSimbolos_2 TS;
	public GeneracionCI COD;

	public abstract void chequeoSentenciasNodo() throws ExcepcionSemantica;
	public abstract void generarCI() throws ExcepcionSemantica;

	public void setCOD(GeneracionCI cod) { COD = cod; }
	public String getTipoSent() { return tipo; }
	public void setTipoSent(String t) { tipo = t; }
	public TablaSimbolos_2 getTS() { return TS; }
	public void setTS(TablaSimbolos_2 tabla) { TS = tabla; }
}
