/*
 * Represents a literal token together with the type name given by the parser. The check copies
 * that name into the expression type. Code generation pushes a string's label, 0 for null and
 * false, 1 for true, and any other lexeme verbatim.
 */
package AST;

import AnalizadorLexico.Token;

import AnalizadorSintactico.ExcepcionSemantica;

public class NodoLiteral extends NodoPrimario{
	
	private Token literal;
	private String nombreTipo;
	
	public NodoLiteral(Token lit, String tipo) {
		literal=lit;
		nombreTipo=tipo;
	}

	@Override
	public String getNombreTipo() {
		return nombreTipo;
	}
	
	@Override
	public void chequeoSentenciasNodo() throws ExcepcionSemantica {
		setTipoExp(nombreTipo);
		
	}

	//Hago generarCI para todos los LITERALES
	@Override
	public void generarCI() {
		// A string is stored in .DATA as a DW of its lexeme followed by a 0 terminator, then its
		// label is pushed in .CODE.
		if(nombreTipo.equals("literalString")) {
			COD.GEN(".DATA");
			String numlabel = COD.generarNumLabel();
			COD.GEN("lString"+numlabel+"_"+TS.getMetodoActual()+"_"+TS.getClaseActual()+": DW "+literal.getLexema()+", 0");
			COD.GEN(".CODE");
			COD.GEN("PUSH lString"+numlabel+"_"+TS.getMetodoActual()+"_"+TS.getClaseActual(),"Se apilo el label del literal String '"+literal.getLexema()+"'");
		}
		else {
			// null and false both push 0, so at runtime they share a value with each other.
			switch(literal.getLexema()) {
			case "null":
				COD.GEN(".CODE");
				COD.GEN("PUSH 0", "Se apilo el literal 'null'");
				break;
			case "true":
				COD.GEN(".CODE");
				COD.GEN("PUSH 1", "Se apilo el literal booleano 'true'");
				break;
			case "false":
				COD.GEN(".CODE");
				COD.GEN("PUSH 0", "Se apilo el literal booleano 'false'");
				break;
			default:
				COD.GEN(".CODE");
				COD.GEN("PUSH "+literal.getLexema());
				break;
			}
			
		 }
		
	}	
	
}
