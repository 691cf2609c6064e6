/*
 * Type-checks and compiles a unary expression. + and - need an integer operand and ! needs a
 * boolean, and the result keeps the operand's type. Code pushes the operand and then applies NEG
 * for - or NOT for !; + adds no instruction.
 */
package AST;

import AnalizadorLexico.Token;

import AnalizadorSintactico.ExcepcionSemantica;

public class NodoExpUnaria extends NodoExpresion {

	private Token operadorUnario;
	private NodoExpresion expresion;

	public NodoExpUnaria(Token op, NodoExpresion exp) {
		operadorUnario = op;
		expresion = exp;
	}

	/**
	 * Writes the same field that getTipoExp reads, so this sets the node's result type.
	 */
	public void setNombreTipo(String t) { tipo = t; }
	
	/**
	 * Reports the operand's type rather than this node's own field.
	 */
	public String getNombreTipo()  throws ExcepcionSemantica {
	
		return expresion.getTipoExp();
	}
	
	public void chequeoSentenciasNodo() throws ExcepcionSemantica {
		// Prints a trace line to standard output on every check.
		System.out.println("Chequeo NODO EXPUNARIA");
		expresion.setTS(TS);
		expresion.chequeoSentenciasNodo();
		
		if (operadorUnario.getLexema().equals("+")||operadorUnario.getLexema().equals("-")) {
			if (expresion.getTipoExp().equals("literalEntero")) {
				setNombreTipo("literalEntero");
			}else throw new ExcepcionSemantica("Error Semantico: El tipo de la expresion unaria con OpUnario '"+operadorUnario.getLexema()+"'es distinto de "
										+"literalEntero. \nError en la linea "+operadorUnario.getLinea());
			
		}
		
		else if (operadorUnario.getLexema().equals("!")||operadorUnario.getLexema().equals("-")) {
			if (expresion.getTipoExp().equals("literalBoolean")) {
				setNombreTipo("literalBoolean");
			} else throw new ExcepcionSemantica("Error Semantico: El tipo de la expresion unaria con OpUnario '"+operadorUnario.getLexema()+"'es distinto de "
										+"literalBoolean. \nError en la linea "+operadorUnario.getLinea());
		}
		
	}
	
	public void generarCI() throws ExcepcionSemantica{
		expresion.setCOD(COD);
		expresion.generarCI();
		
		COD.GEN(".CODE");
		
		// Unary plus leaves the operand's value unchanged on the stack.
		if (operadorUnario.getLexema().equals("+")) {
		} else if (operadorUnario.getLexema().equals("-")) {
			COD.GEN("NEG");
		} else if(operadorUnario.getLexema().equals("!")) {
			COD.GEN("NOT");
		}
	}
}
