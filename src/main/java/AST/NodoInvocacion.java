package AST;

import AnalizadorSintactico.ExcepcionSemantica;

import java.util.LinkedList;

public class NodoInvocacion extends NodoPrimario{
	
	private NodoExpresion expresion;
	private LinkedList<NodoLlamada> listaLlamadas;
	/**
	 * flag 1 means there is no call chain and listaLlamadas stays null. flag 2 means a chain
	 * follows the expression.
	 */
	private int flag;

	public NodoInvocacion(NodoExpresion exp) {
		expresion=exp;
		flag=1;
	}

	public NodoInvocacion(NodoExpresion exp, LinkedList<NodoLlamada> lista) {
		expresion=exp;
		listaLlamadas=lista;
		flag=2;
	}

	@Override
	public void chequeoSentenciasNodo() throws ExcepcionSemantica {
		if(flag==1) {
			expresion.setTS(TS);
			expresion.chequeoSentenciasNodo();
			// Without a chain, the node's type is simply the inner expression's type.
			setTipoExp(expresion.getTipoExp());
		}
		if(flag==2) {
			expresion.setTS(TS);
			expresion.chequeoSentenciasNodo();
			setTipoExp(expresion.getTipoExp());
			
			String tipoActual=expresion.getTipoExp();
			// Each call is resolved against the type returned by the previous call. In x.f().g(),
			// f is looked up in x's type and g in f's return type.
			for(int i=0;i<listaLlamadas.size();i++) {
				listaLlamadas.get(i).setTS(TS);
				listaLlamadas.get(i).setTipoActual(tipoActual);
				listaLlamadas.get(i).chequeoSentenciasNodo();
				tipoActual=listaLlamadas.get(i).getNombreTipo();
			}
			// Runs only after every link is checked, because it reads each link's getNombreTipo.
			controlarTipos();
		}
		
	}
	
	public void controlarTipos() throws ExcepcionSemantica {
		String tipoActual=expresion.getTipoExp();
		
		for(int i=0;i<listaLlamadas.size();i++) {
			String tipoProxLlamada=listaLlamadas.get(i).getNombreTipo();
			// The method must be declared in the type produced by the previous link.
			if (!(getTS().esMetodoDeClase(tipoActual, listaLlamadas.get(i).getIdLlamada().getLexema()))) {
				// No es metodo de la clase: Lanzar excepcion
				throw new ExcepcionSemantica("Error Semantico: El metodo \'"+listaLlamadas.get(i).getIdLlamada().getLexema()+
						"\' no es un metodo de la Clase \'"+tipoActual+"\'.\nError en la linea "+listaLlamadas.get(i).getIdLlamada().getLinea()+
						" en la cadena de llamadas.");
			}
			else {
				// El metodo es de la clase. Debemos verificar si es o no estatico
				if(getTS().getTablaMetCtor(tipoActual).get(listaLlamadas.get(i).getIdLlamada().getLexema()).getModMetodo().equals("static")) {
					// Un metodo estatico solo se puede invocar directamente cuando esta declarado en la clase actual,
					// o a partir de una clase. Dentro de una cadena de llamadas no se permite.
					throw new ExcepcionSemantica("Error Semantico: Se intento invocar el metodo estatico \'"+listaLlamadas.get(i).getIdLlamada().getLexema()+
							"\' en una cadena de llamadas."+"\nSolo se puede invocar a un metodo estatico luego de una Clase, o directamente"+
							" \nsi el metodo estatico esta declarado en la clase actual. "+
							"\'.\nError en la linea "+listaLlamadas.get(i).getIdLlamada().getLinea()+" en la cadena de llamadas.");
				}
			}
			// Advances to the type this call returns, for the next link.
			tipoActual=tipoProxLlamada;
		}
		//Actualizo el tipoExp porque la cadena de llamadas ha sido encontrada de manera valida
		setTipoExp(tipoActual);
	}

	@Override
	public void generarCI() throws ExcepcionSemantica {
		expresion.setCOD(COD);
		// The expression's value is generated first and is the receiver for the first call.
		expresion.generarCI();
		COD.GEN(".CODE");
		if(flag==2) {
			String tipoActual=expresion.getTipoExp();
			for(int i=0;i<listaLlamadas.size();i++) {
				listaLlamadas.get(i).setTipoActual(tipoActual);
				listaLlamadas.get(i).setCOD(COD);
				listaLlamadas.get(i).generarCI();
				// In this pass the next link's type comes from recuperarTipoPropio, not
				// getNombreTipo.
				tipoActual=listaLlamadas.get(i).recuperarTipoPropio();
			}
		}
	}	
	

}
