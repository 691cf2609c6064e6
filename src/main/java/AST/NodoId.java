/*
 * Resolves an identifier to its declaration and emits code that loads it. controlarId asks the
 * table where the name is declared, as a string tag such as esVarInstancia or variableNoDeclarada,
 * and sets the expression type from it. generarCI loads from a local, a formal argument, or a
 * field reached through this.
 */
package AST;

import AnalizadorLexico.Token;

import AnalizadorSintactico.ExcepcionSemantica;

public class NodoId extends NodoPrimario{
	
	private Token id;

	public NodoId(Token identificador) {
		id=identificador;
	}

	@Override
	public void chequeoSentenciasNodo() throws ExcepcionSemantica {
		controlarId();
	}

	public void controlarId() throws ExcepcionSemantica {
		String claseActual=getTS().getClaseActual();
		String metodoActual=getTS().getMetodoActual();
		String lugarDeclaracion=getTS().variableDeclarada(claseActual,metodoActual,id.getLexema());
		// Equal class and method names mark a constructor, so the static-method check below is
		// skipped there.
		if(claseActual.equals(metodoActual)) {
			// Accedo directamente desde el constructor de la clase
			String tipoVar = getTS().recuperarTipoVariable(claseActual, metodoActual, id.getLexema(), lugarDeclaracion);
			setTipoExp(tipoVar);
		} 
		else {
			// A static method has no receiver, so reading an instance variable there is rejected.
			if(getTS().esEstatico(claseActual, metodoActual) && (lugarDeclaracion.equals("esVarInstancia") )) {
				throw new ExcepcionSemantica("Error Semantico: El metodo estatico "+id.getLexema()+" ubicado en la linea "+id.getLinea()+ 
					" utilizado en el cuerpo del metodo"+metodoActual+"en la clase "+claseActual+" intento utilizar una variable de instancia. ");
			}
		}	
		// The type is set again for every declared case, including the constructor case above.
		if(!lugarDeclaracion.equals("variableNoDeclarada")) {
			String tipoVar = getTS().recuperarTipoVariable(claseActual, metodoActual, id.getLexema(), lugarDeclaracion);
			setTipoExp(tipoVar);
		} else if (lugarDeclaracion.equals("variableNoDeclarada")) {
			throw new ExcepcionSemantica("Error Semantico: El metodo \'"+metodoActual+"\' de la clase \'"+claseActual+"\' utilizo la variable \n"
					+ "no declarada \'"+ id.getLexema()+"\' en la linea "+id.getLinea()+".");
		} 
	}

	@Override
	public void generarCI() {
		COD.GEN(".CODE");
		int offsetVarInst=0;
		int offsetVarLocal=0;
		int offsetArgFormal=0;
		// Checks run local first, then argument, then field, so with a local x and a parameter x,
		// the local is loaded.
		if (getTS().esVarLocal(getTS().getClaseActual(), getTS().getMetodoActual(), id.getLexema())) {
			offsetVarLocal = getTS().getTablaMetCtor(getTS().getClaseActual()).get(getTS().getMetodoActual()).
					getTablaVarsLocales().get(id.getLexema()).getOffset();
			COD.GEN("LOAD", offsetVarLocal, "Accedemos a la variable local '"+id.getLexema()+"'");
		} else if (getTS().esArgFormal(getTS().getClaseActual(), getTS().getMetodoActual(), id.getLexema())) {
			offsetArgFormal = getTS().getTablaMetCtor(getTS().getClaseActual()).get(getTS().getMetodoActual()).
					getTablaArgsFormales().get(id.getLexema()).getOffset();
			COD.GEN("LOAD", offsetArgFormal+3,"Accedemos al argumento formal '"+id.getLexema()+"'");
		} else if (getTS().esVarInstancia(getTS().getClaseActual(), id.getLexema())) {
			offsetVarInst = getTS().obtenerEntradaClase(getTS().getClaseActual()).getTablaVarsInstancia().get(id.getLexema()).getOffset();
			// LOAD 3 pushes this, and LOADREF then reads the field at its offset within that
			// reference.
			COD.GEN("LOAD", 3, "APILAMOS THIS PARA PODER ACCEDER AL CIR");
			COD.GEN("LOADREF", offsetVarInst,"Accedemos a la variable de instancia '"+id.getLexema()+"'");
		}

	}	

	
}
