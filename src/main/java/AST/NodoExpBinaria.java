/*
 * Type-checks and compiles a binary expression. Both operands are checked first, then the operator
 * picks the rule: arithmetic operators need two integers and yield an integer, and && and || need
 * two booleans. == and != need one side's type to conform to the other's and yield a boolean, and
 * relational operators need two integers and yield a boolean. Code generation emits the left
 * operand, then the right operand, then one stack instruction for the operator, so the left value
 * sits below the right.
 */
package AST;

import AnalizadorLexico.Token;

import AnalizadorSintactico.ExcepcionSemantica;

public class NodoExpBinaria extends NodoExpresion{

	private NodoExpresion ladoIzq;
	private Token operador;
	private NodoExpresion ladoDer;
	
	public NodoExpBinaria(NodoExpresion exp1, Token op,NodoExpresion exp2) {
		ladoIzq = exp1;
		operador = op;
		ladoDer = exp2;
	}

	/**
	 * Returns the stored type field, the same value getTipoExp gives.
	 */
	public String getNombreTipo() throws ExcepcionSemantica { return tipo; }
	
	public void chequeoSentenciasNodo() throws ExcepcionSemantica{
		ladoIzq.setTS(TS);
		ladoIzq.chequeoSentenciasNodo();
		ladoDer.setTS(TS);
		ladoDer.chequeoSentenciasNodo();
		
		// For 3 + x with x boolean, the left test passes and the right test throws, reporting the
		// operator's line.
		if ((operador.getLexema().equals("+")|| operador.getLexema().equals("-") 
				|| operador.getLexema().equals("*") || operador.getLexema().equals("/") || operador.getLexema().equals("%"))){
			if (ladoIzq.getTipoExp().equals("literalEntero")) {
				
			} else throw new ExcepcionSemantica("Error Semantico: El tipo de la expresion del lado izquierdo de una expresion binaria \ncon OpBinario '"+operador.getLexema()+
												"' es distinto de literalEntero. \nError en linea "+operador.getLinea());
			if (ladoDer.getTipoExp().equals("literalEntero")) {
				
			} else throw new ExcepcionSemantica("Error Semantico: El tipo de la expresion del lado derecho de una expresion binaria \ncon OpBinario '"+operador.getLexema()+
												"' es distinto de literalEntero. \nError en linea "+operador.getLinea());
			// Both checks above have already passed when this line is reached, so the result type
			// is always set to literalEntero here.
			if (ladoIzq.getTipoExp().equals("literalEntero") && ladoDer.getTipoExp().equals("literalEntero")) setTipoExp("literalEntero");
			
		}
		
		// The operator tests are separate ifs, but each lexeme matches at most one group. An
		// operator in no group leaves the type unset.
		if (operador.getLexema().equals("&&")|| operador.getLexema().equals("||")) {
			if (ladoIzq.getTipoExp().equals("literalBoolean")) {
				
			} else throw new ExcepcionSemantica("Error Semantico: El tipo de la expresion del lado izquierdo de una expresion binaria \ncon OpBinario '"+operador.getLexema()+
												"' es distinto de literalBoolean. \nError en linea "+operador.getLinea());
			
			if (ladoDer.getTipoExp().equals("literalBoolean")) {
				
			} else throw new ExcepcionSemantica("Error Semantico: El tipo de la expresion del lado derecho de una expresion binaria \ncon OpBinario '"+operador.getLexema()+
												"' es distinto de literalBoolean. \nError en linea "+operador.getLinea());
			
			if (ladoIzq.getTipoExp().equals("literalBoolean") && ladoDer.getTipoExp().equals("literalBoolean")) setTipoExp("literalBoolean");
			}
		
		// Conformity is accepted in either direction, so comparing a type with one that conforms
		// to it is allowed whichever side it is on.
		if (operador.getLexema().equals("==") || operador.getLexema().equals("!=")) {
			// Prints both operand types to standard output every time an equality is checked.
			System.out.println("nombres tipos izq y der "+ladoIzq.getTipoExp()+"-"+ladoDer.getTipoExp());
			if(TS.controlConformidadTipos(ladoIzq.getTipoExp(), ladoDer.getTipoExp()) || 
								TS.controlConformidadTipos(ladoDer.getTipoExp(), ladoIzq.getTipoExp())) {
				
			} else throw new ExcepcionSemantica("Error Semantico: El tipo de la expresion del lado izquierdo de una expresion binaria "
						+"\ncon OpBinario '"+operador.getLexema()+"' no es conforme al tipo de la expresion del lado derecho de la expresion. . \nError en linea "+
							operador.getLinea());
			
			// The result type is boolean whatever the operand types were.
			setTipoExp("literalBoolean");
		}
		if (operador.getLexema().equals("<") || operador.getLexema().equals(">") 
					|| operador.getLexema().equals("<=") || operador.getLexema().equals(">=")) {
			if (ladoIzq.getTipoExp().equals("literalEntero")) {
					}else throw new ExcepcionSemantica("Error Semantico: El tipo de la expresion del lado izquierdo de una expresion binaria \ncon OpBinario '"+operador.getLexema()+
														"' es distinto de literalEntero. \nError en linea "+operador.getLinea());
			if (ladoDer.getTipoExp().equals("literalEntero")) {
					}else throw new ExcepcionSemantica("Error Semantico: El tipo de la expresion del lado derecho de una expresion binaria \ncon OpBinario '"+operador.getLexema()+
														"' es distinto de literalEntero. \nError en linea "+operador.getLinea());
			
			// Both operands must be integers, but the comparison itself yields a boolean.
			setTipoExp("literalBoolean");
			}
	}

	public void generarCI() throws ExcepcionSemantica {
		ladoIzq.setCOD(COD);
		ladoIzq.generarCI();
		ladoDer.setCOD(COD);
		ladoDer.generarCI();
		
		COD.GEN(".CODE");
		
		
		// Exactly one instruction is emitted per known operator. For a - b the output is b's code
		// after a's code, followed by SUB.
		if (operador.getLexema().equals("+")) {
			COD.GEN("ADD");
		}
		
		if (operador.getLexema().equals("-")) {
			COD.GEN("SUB");
		}
		if (operador.getLexema().equals("*")) {
			COD.GEN("MUL");
		}
		if (operador.getLexema().equals("/")) {
			COD.GEN("DIV");
		}
		if (operador.getLexema().equals("%")) {
			COD.GEN("MOD");
		}
		
		if (operador.getLexema().equals("&&")) {
			COD.GEN("AND");
		}
		if (operador.getLexema().equals("||")) {
			COD.GEN("OR");
		}
		
		if (operador.getLexema().equals("==")) {
			COD.GEN("EQ");
		}
		if (operador.getLexema().equals("!=")) {
			COD.GEN("NE");
		}
		
		
		if (operador.getLexema().equals("<")) {
			COD.GEN("LT");
		}
		if (operador.getLexema().equals(">")) {
			COD.GEN("GT");
		}
		if (operador.getLexema().equals("<=")) {
			COD.GEN("LE");
		}
		if (operador.getLexema().equals(">=")) {
			COD.GEN("GE");
		}
	}
}
