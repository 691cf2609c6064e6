/*
 * Checks and compiles an object creation: a constructor name with actual argument expressions,
 * optionally followed by a chain of calls on the new object. Checking confirms the name is a
 * constructor, checks each argument, and matches the arguments in count and order against the
 * constructor's formal arguments. It then walks the call chain, giving each call the type produced
 * by the previous one. Code generation allocates the instance in the heap, stores the virtual
 * table reference at offset 0, and pushes the arguments with this kept on top. It then calls the
 * constructor routine and generates each chained call.
 */
package AST;

import AnalizadorLexico.Token;

import AnalizadorSintactico.ExcepcionSemantica;

import TablaSimbolos.EntradaArgFormal;
import TablaSimbolos.EntradaMetCtor;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

public class NodoCreacion extends NodoPrimario{
	private Token id;
	private LinkedList<NodoLlamada> listaLlamadas;
	private LinkedList<NodoExpresion> listaExps;

	public NodoCreacion (Token identificador, LinkedList<NodoExpresion> listaExp,LinkedList<NodoLlamada> lista) {
		id = identificador;
		listaLlamadas = lista;
		listaExps  = listaExp;
		
		
		
	}
	
	public void chequeoSentenciasNodo() throws ExcepcionSemantica {
				// Must run first: it rejects names that are not constructors and sets this
				// expression's type to the class name.
				controlId();
				// Arguments are checked before the compatibility test, because that test reads
				// each argument's getTipoExp.
				for (int i = 0; i<listaExps.size(); i++) {
					listaExps.get(i).setTS(TS);
					listaExps.get(i).chequeoSentenciasNodo();
				}
				controlarCompatibilidadArgsFormales(id.getLexema());
			
		if (listaLlamadas.isEmpty()) {
				
		}else{
			// The chain starts at the class name. For new A().m().n(), m is checked against A, and
			// n is checked against the type m's node reports.
			String tipoActual = id.getLexema();
			for (int i = 0; i<listaLlamadas.size();i++) {
				 listaLlamadas.get(i).setTS(TS);
				 listaLlamadas.get(i).setTipoActual(tipoActual);
				 listaLlamadas.get(i).chequeoSentenciasNodo();
				 tipoActual = listaLlamadas.get(i).getNombreTipo();
			}
			controlarTipos();
		}
		
	}
	
	public String controlId() throws ExcepcionSemantica {
		if (getTS().esCtor(id.getLexema())) {
			
		}else throw new ExcepcionSemantica("Error Semantico: En la linea "+id.getLinea()+" correspondiente con cuerpo del metodo '"+getTS().getMetodoActual()
				+"' de la clase '"+getTS().getClaseActual()+"' \nse intento crear"+ " un objeto con un nombre invalido ya que '"+
				id.getLexema()+"' no es un constructor.");
		
		String clase = id.getLexema();
		setTipoExp(id.getLexema());
		return clase;
	}
	
	/**
	 * Requires exactly as many actual arguments as formal ones. It then walks the formals in the
	 * table's insertion order, pairing each with the actual at the same index. The first
	 * non-conforming pair throws with a 1-based position. For formals (int, boolean) and actuals
	 * (1, 2), the second pair fails and the message names argument 2.
	 */
	public void controlarCompatibilidadArgsFormales(String nombreClase) throws ExcepcionSemantica{
		
		
		String claseActual = getTS().getClaseActual();
		String metodoActual = getTS().getMetodoActual();
		int i =0;	
		
		// The constructor is looked up in the class's method/constructor table under the
		// creation's own name, the same name used as the class.
		LinkedHashMap<String, EntradaArgFormal> argsFormales = getTS().obtenerEntradaClase(nombreClase).getTablaMetCtor().get(id.getLexema()).getTablaArgsFormales();
		Set<Map.Entry<String, EntradaArgFormal>> setArgsFormalesMetodo = argsFormales.entrySet(); 
			Iterator<Map.Entry<String, EntradaArgFormal>> itArgsFormalesMetodo = setArgsFormalesMetodo.iterator();
		
				if(argsFormales.size() == listaExps.size()) {
					
					while(itArgsFormalesMetodo.hasNext()) {
						Map.Entry<String, EntradaArgFormal> entry = itArgsFormalesMetodo.next();
						EntradaArgFormal argFormal = entry.getValue();
						String tipoArgActual = listaExps.get(i).getTipoExp();
						String tipoArgFormal = argFormal.getTipo().getNombreTipo();
						if(getTS().controlConformidadTipos(tipoArgActual, tipoArgFormal)) {
							
						}else throw new ExcepcionSemantica("Error Semantico: La Llamada al metodo '"+id.getLexema()+"' de clase "+nombreClase+" ubicado en la linea "+id.getLinea()+" "
								+ "\nutilizado en el cuerpo del metodo '"+metodoActual+"' en la clase '"+claseActual+"' tiene un "
								+"\nargumento actual de tipo"+tipoArgActual+" que no conforma al argumento formal "
								+"\nque le corresponde, cuyo tipo es "+tipoArgFormal+". "
								+"\nError en el "+ (i+1)+ " argumento.");
					i++;
					}
				}else throw new ExcepcionSemantica("Error Semantico: La Llamada al metodo '"+id.getLexema()+"' de clase '"+nombreClase+"' ubicado en la linea "+id.getLinea()+" "
						+ "\nutilizado en el cuerpo del metodo '"+metodoActual+"' en la clase '"+claseActual+"' no posee la misma cantidad "
						+ "\nde argumentos actuales que formales.");
				return;
	}
	/**
	 * Starts from getNombreTipo() and requires each call in turn to be a method of the current
	 * type before advancing to that call's type. The final type becomes the expression's type.
	 */
	public void controlarTipos() throws ExcepcionSemantica {
		
		String tipoActual = getNombreTipo();
			String tipoProxLlamada;	
		for (int i = 0; i<listaLlamadas.size();i++) {
			tipoProxLlamada = listaLlamadas.get(i).getNombreTipo();
			if (getTS().esMetodoDeClase(tipoActual, listaLlamadas.get(i).getIdLlamada().getLexema())) {
				tipoActual= tipoProxLlamada;
			}else throw new ExcepcionSemantica("Error Semantico: el metodo "+listaLlamadas.get(i).getIdLlamada().getLexema()+" no es un metodo de clase !!"+tipoActual);
		} 
		
		setTipoExp(tipoActual);
		
	}
	
	public void generarCI() throws ExcepcionSemantica {
		
		COD.GEN(".CODE");
		
		
		// Reserves one stack slot for the reference to the new object.
		COD.GEN("RMEM", 1, "Se reserva memoria para la referencia al nuevo CIR - Uso del Ctor de Clase '"+id.getLexema()+"'");
		// One extra word is reserved for the virtual table pointer. For a class with 2 instance
		// variables, 3 is pushed.
		int cantVarsInst = getTS().obtenerEntradaClase(id.getLexema()).getCantVarsInstanciaGI()+1;
		COD.GEN("PUSH", cantVarsInst, "Se apila la cantidad de variables de instancia del nuevo CIR +1 (espacio para la VT) - Ctor de Clase '"+id.getLexema()+"'");
		COD.GEN("PUSH lsimple_malloc", "Se apila la direccion de la rutina para alojar memoria en el heap : malloc - Ctor de Clase '"+id.getLexema()+"'");
		COD.GEN("CALL", "Se invoca a la rutina malloc que reserva espacio en el heap");
		// STOREREF consumes one copy of the reference, so it is duplicated first to keep it for
		// later use.
		COD.GEN("DUP","Se duplica referencia al nuevo CIR para que lo use STOREREF - Ctor de Clase '"+id.getLexema()+"'");
		COD.GEN("PUSH VT_"+id.getLexema(), "Apilamos la direccion del comienzo de la VT del id en la creacion de un CIR");
		COD.GEN("STOREREF", 0, "Guardamos la Referencia a la VT en el CIR que creamos, por convencion el offset 0 en el CIR se corresponde a la VT");
		
		// One copy becomes the constructor's this; the copy below it stays as the value of the
		// whole expression.
		COD.GEN("DUP","Se duplica el this para el RA del Constructor quedando al finalizar la ejecucion en el tope de la pila");
		
		
		
		for (int i = 0; i<listaExps.size();i++) {
			listaExps.get(i).setCOD(COD);
			listaExps.get(i).generarCI();
			COD.GEN(".CODE");
			// After each argument is pushed, the swap moves this back above it. For two arguments,
			// the stack ends as arg1, arg2, this.
			COD.GEN("SWAP", "Bajamos el this, por parametro, para mantener su lugar adecuado en el RA en Ctor de Clase '"+id.getLexema()+"'"); 
			
		}
		
		
		COD.GEN(".CODE");
		// The label joins the class name twice. For class Punto it is lMetPunto_Punto.
		COD.GEN("PUSH lMet"+id.getLexema()+"_"+id.getLexema(), "Se apila la direccion del Ctor de Clase '"+id.getLexema()+"'");
		COD.GEN("CALL", "Se invoca a la rutina del Ctor de Clase '"+id.getLexema()+"'");
		
		String tipoActual = id.getLexema();
		// Each chained call is told the type it applies to, then the type advances to that call's
		// recuperarTipoPropio result.
		for(int i=0; i<listaLlamadas.size(); i++) {
			(listaLlamadas.get(i)).setTipoActual(tipoActual);
			(listaLlamadas.get(i)).setCOD(COD);
			listaLlamadas.get(i).generarCI();
			tipoActual = (listaLlamadas.get(i)).recuperarTipoPropio();	
		}
		
	}
	
}
