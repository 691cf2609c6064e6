/*
 * Type-checks and emits code for a direct call m(args) to a method of the enclosing class,
 * possibly followed by a chain of further calls. The direct call is wrapped in an anonymous
 * expression node that becomes the head of a NodoInvocacion, so the chain checks and generates the
 * direct call first and then the rest. The wrapper calls back into this node's private methods,
 * which read this node's TS and COD, so both must be set before chequeoSentenciasNodo and
 * generarCI run.
 */
package AST;

import AnalizadorLexico.Token;

import AnalizadorSintactico.ExcepcionSemantica;

import java.util.LinkedList;

//<Primario> -> idMetodo <ArgsActuales> <ListaLlamadas>: llamada directa a un metodo de la clase actual
public class NodoMetodo extends NodoPrimario {

	private Token id;
	private LinkedList<NodoExpresion> listaExps;
	private NodoLlamada llamada;
	private NodoInvocacion cadena;

	public NodoMetodo(Token identificador, LinkedList<NodoExpresion> listaExp, LinkedList<NodoLlamada> lista) {
		id = identificador;
		listaExps = listaExp;
		// The call node keeps the name and the arguments; its type is set only once
		// controlarLlamada has run.
		llamada = new NodoLlamada(identificador, listaExp);
		// La cadena de llamadas se chequea y se genera como en NodoInvocacion, a partir de la llamada directa m(args).
		cadena = new NodoInvocacion(new NodoExpresion() {
			public void chequeoSentenciasNodo() throws ExcepcionSemantica {
				controlarLlamada();
				setTipoExp(llamada.getTipoExp());
			}

			public void generarCI() throws ExcepcionSemantica {
				generarLlamada();
			}
		}, lista);
	}

	@Override
	public void chequeoSentenciasNodo() throws ExcepcionSemantica {
		cadena.setTS(TS);
		cadena.chequeoSentenciasNodo();
		setTipoExp(cadena.getTipoExp());
	}

	private void controlarLlamada() throws ExcepcionSemantica {
		String claseActual = getTS().getClaseActual();
		String metodoActual = getTS().getMetodoActual();
		// Rejects a name that is not a method of the current class, and also a name equal to the
		// class name, which is the constructor.
		if (!getTS().esMetodoDeClase(claseActual, id.getLexema()) || id.getLexema().equals(claseActual)) {
			throw new ExcepcionSemantica("Error Semantico: El identificador '" + id.getLexema() + "' ubicado en la linea " + id.getLinea() + " utilizado en el cuerpo del metodo \n'"
					+ metodoActual + "' en la clase '" + claseActual + "' no es un metodo de la clase '" + claseActual + "'.");
		}
		// A static method has no this, so it may call only static methods directly; a dynamic
		// method may call either kind.
		if (getTS().esEstatico(claseActual, metodoActual) && !getTS().esEstatico(claseActual, id.getLexema())) {
			throw new ExcepcionSemantica("Error Semantico: El metodo estatico '" + metodoActual + "' de la clase '" + claseActual + "' intento invocar directamente \nal metodo dinamico '"
					+ id.getLexema() + "'.\nError en la linea " + id.getLinea());
		}
		for (int i = 0; i < listaExps.size(); i++) {
			listaExps.get(i).setTS(TS);
			listaExps.get(i).chequeoSentenciasNodo();
		}
		llamada.setTS(TS);
		llamada.controlarCompatibilidadArgsFormales(claseActual);
		// The declared return type name becomes the type of the call, and the wrapper copies it so
		// the rest of the chain starts from that type.
		llamada.setTipoExp(getTS().recuperarTipoRetornoMetodo(claseActual, id.getLexema()).getNombreTipo());
	}

	@Override
	public void generarCI() throws ExcepcionSemantica {
		cadena.setCOD(COD);
		cadena.generarCI();
	}

	private void generarLlamada() throws ExcepcionSemantica {
		String claseActual = getTS().getClaseActual();
		COD.GEN(".CODE");
		// A static target gets one reserved slot where this would go; a dynamic target gets the
		// caller's own this, pushed from offset 3 as in NodoThis.
		if (getTS().esEstatico(claseActual, id.getLexema())) {
			COD.GEN("RMEM", 1, "Se reserva lugar para el this ficticio del metodo estatico '" + id.getLexema() + "'");
			llamada.setearCasoVTEnPila(true);
			llamada.setearMetodoEstatico(true, claseActual);
		} else {
			COD.GEN("LOAD", 3, "Se apila this para invocar al metodo dinamico '" + id.getLexema() + "'");
		}
		llamada.setTipoActual(claseActual);
		llamada.setCOD(COD);
		llamada.generarCI();
	}
}
