/*
 * Holds a block's statements and runs checking and code generation over them in list order. Each
 * statement is given the block's symbol table or code generator just before its own call.
 */
package AST;

import AnalizadorSintactico.ExcepcionSemantica;

import java.util.LinkedList;

public class NodoBloque extends NodoSentencia{

	private LinkedList<NodoSentencia> listaSentencias;
	
	public NodoBloque(LinkedList<NodoSentencia> lista) {
		listaSentencias = lista;
	}
	
	public LinkedList<NodoSentencia> getListaNodosSentencia() { return listaSentencias; }
	
	public void chequeoSentenciasNodo() throws ExcepcionSemantica {
		// An exception from any statement stops the loop, so later statements are not checked.
		for (int i=0; i<listaSentencias.size();i++) {
			listaSentencias.get(i).setTS(TS);
			listaSentencias.get(i).chequeoSentenciasNodo();
		}
		
	}
	
	public void generarCI() throws ExcepcionSemantica {
		for (int i=0; i<listaSentencias.size();i++) {
			listaSentencias.get(i).setCOD(COD);
			listaSentencias.get(i).generarCI();
			
		}
	}
}
