package AST;

import AnalizadorLexico.Token;

import AnalizadorSintactico.ExcepcionSemantica;

import TablaSimbolos.EntradaArgFormal;
import TablaSimbolos.Tipo;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

//<LlamadaMetEst> -> idMetodo <ArgsActuales>
public class NodoLlamada extends NodoPrimario{
	
	private Token id;
	private LinkedList<NodoExpresion> listaExps;
	
	private String tipoActual;
	/**
	 * True when the address of a virtual table is already on top of the stack, so generarCI skips
	 * the DUP and LOADREF 0 that read it from the receiver.
	 */
	private boolean VTenPila=false;
	private boolean metodoSystem = false;
	private boolean metodoStatic = false; //si es true se apila la VT de claseMetodoEstatico antes de la llamada
	private String claseMetodoEstatico = "";
	
	public NodoLlamada(Token identificador, LinkedList<NodoExpresion> listaExp){
		id=identificador;
		listaExps=listaExp;
		
	}

	@Override
	public void chequeoSentenciasNodo() throws ExcepcionSemantica {
		// controlarId runs first because it sets this node's expression type and returns the class
		// whose table holds the method. The formal arguments are then read from that class.
		String definidoEnClase = controlarId();
		for(int i=0; i<listaExps.size();i++){
			listaExps.get(i).setTS(TS);
			listaExps.get(i).chequeoSentenciasNodo();
		}
		controlarCompatibilidadArgsFormales(definidoEnClase);
	}
	
	//controlar compatibilidad args formales y actuales del metodo invocado
	//recibe un parametro que es el nombre de la clase donde se definió el metodo
	public void controlarCompatibilidadArgsFormales(String nombreClase) throws ExcepcionSemantica{
		String claseActual = this.getTS().getClaseActual();
		String metodoActual = this.getTS().getMetodoActual();
		int i=0;
		// The formal arguments are in a LinkedHashMap, so they come back in declaration order.
		// They pair with listaExps by position through i.
		LinkedHashMap<String,EntradaArgFormal> argsFormales = getTS().obtenerEntradaClase(nombreClase).getTablaMetCtor().get(id.getLexema()).getTablaArgsFormales();
		Set<Map.Entry<String,EntradaArgFormal>> setArgsFormales = argsFormales.entrySet();
		Iterator<Map.Entry<String,EntradaArgFormal>> itArgsFormales = setArgsFormales.iterator();
		//controlar que sean la misma cantidad los argumentos formales y los actuales
				if(argsFormales.size()==listaExps.size()){
					while(itArgsFormales.hasNext()){
						EntradaArgFormal argFormal = itArgsFormales.next().getValue();
						//controlo si se asigna bien A ARGFORMAL DE TIPO PRIMITIVO, ETC
						String tipoArgActual = listaExps.get(i).getTipoExp();
						String tipoArgFormal = argFormal.getTipo().getNombreTipo();
						// Conformance is tested from the actual type to the formal type, in that
						// order.
						if(!(this.getTS().controlConformidadTipos(tipoArgActual, tipoArgFormal))){
							throw new ExcepcionSemantica("Error Semantico: La Llamada al metodo '"+id.getLexema()
									+"' de la Clase '"+nombreClase+"'"+"\nubicado en la linea "+id.getLinea()+" utilizado en el cuerpo del metodo '"+metodoActual+"' en la clase '"+claseActual+"' " +
											"\ntiene un argumento actual de tipo"+tipoArgActual+" que no conforma al argumento formal que le corresponde, " +
											"\ncuyo tipo es "+tipoArgFormal+"."+
											"\nError en el "+(i+1)+" argumento.");
						}
						i++;
					}
				}
				else{
					throw new ExcepcionSemantica("Error Semantico: La Llamada al metodo "+id.getLexema()+
							"de clase "+nombreClase+" ubicado en la linea "+id.getLinea()+" utilizado en el cuerpo " +
									"del metodo \n'"+metodoActual+"' en la clase '"+claseActual+"' no posee la misma cantidad " +
									"de argumenos \nactuales que formales.");
				}
	}
	
	//controlar lugar y validez de la invocación al metodo
	public String controlarId() throws ExcepcionSemantica{
		String claseActual = this.getTS().getClaseActual();
		String metodoActual = this.getTS().getMetodoActual();
		//si es un constructor
		if(getTS().esCtor(id.getLexema())){
			throw new ExcepcionSemantica("Error Semantico: El metodo '"+id.getLexema()+"' ubicado en la linea "+id.getLinea()+" utilizado en " +
					"el cuerpo del metodo \n'"+metodoActual+"' en la clase '"+claseActual+"' es un Constructor y no puede realizarse una llamada.");
		}
		//la clase del receptor (tipoActual), si tiene el metodo declarado o ARMADO por herencia; sino alguna clase que lo tenga
		String definidoEnClase = getTS().esMetodoDeClase(tipoActual, id.getLexema()) ? tipoActual : getTS().esMetodoDeAlgunaClase(id.getLexema());
		//controlar si el metodo esta definido en alguna clase, sino no esta definido el metodo
		if(definidoEnClase.equals("No esta definido en ninguna clase")){
			throw new ExcepcionSemantica("Error Semantico: El identificador '"+id.getLexema()+"' ubicado en la linea "+id.getLinea()+" utilizado " +
					"en el cuerpo del metodo \n'"+metodoActual+"' en la clase '"+claseActual+"' no esta definido en ninguna clase.");
		}
		Tipo tipoRetornoMetodo = getTS().recuperarTipoRetornoMetodo(definidoEnClase,id.getLexema());
		//setear tipo exp
		this.setTipoExp(tipoRetornoMetodo.getNombreTipo());
		//me devuelve la clase donde está definida y armada la llamada al metodo
		return definidoEnClase;
	}
	
	public Token getIdLlamada() {
		return id;
	}

	@Override
	public void generarCI() throws ExcepcionSemantica{
		//ver si el retorno es void
		String TipoRetorno = this.getTS().recuperarTipoRetornoMetodo(tipoActual, id.getLexema()).getNombreTipo();
		COD.GEN(".CODE");
		//reservar direccion para el RETVAL si no es void, NO VA PARA VOID
		if (!TipoRetorno.equals("literalVoid")){
			// Stack before this point: [this]. After RMEM and SWAP: [RetVal, this], so the future
			// this stays on top above RetVal. A void method gets no RetVal slot.
			COD.GEN("RMEM",1,"Reservamos una locacion de memoria para el resultado del metodo '"+this.id.getLexema()+"': RetVal");
			
			//acomodar el futuro this luego del RetVal
			//se acomoda el futuro this al @1 para que quede 2do, despues del RetVal
			this.COD.GEN("SWAP","Se acomoda el futuro THIS al lugar adecuado haciendo un SWAP con el parametro RetVal");
		}
		
		//generar las asm de los argumentos actuales, en orden
		for(int i=0; i<listaExps.size();i++){
			listaExps.get(i).setCOD(COD);
			listaExps.get(i).generarCI();
			//se EJECUTA la expresion, se deja el valor de la expresión en el tope y se swapea para bajar el resultado y bajar tb el futuro this
			this.COD.GEN("SWAP","Por cada parametro hacemos un SWAP del futuro THIS para bajarlo al lugar adecuado, metodo '"+this.id.getLexema()+"'");
		}
		COD.GEN(".CODE");
		
		if(metodoSystem){
			//buscar la dir del metodo system y cargar el this ficticio con dir del metodo system
			//cuando la referencia es al system
			COD.GEN("PUSH "+"lMetSystem_"+id.getLexema());
			//this ficticio ya esta separado arriba del nodo expresion
			COD.GEN("CALL","Llamada al metodo '"+id.getLexema()+"' de Clase System cuya direccion esta en el tope de la pila");
		}
		else{//PARA NO-SYSTEM
			//si es metodo es estatico
			if(this.metodoStatic){
				//PUSH VT_CLASE: PARA CARGAR EN EL TOPE EL llamada <TIPO> DEL THIS FICTICIO, PUSHEAR IGUAL LA DIRECCION DE LA CLASE A LA VT, PARA Q PUEDA ACCEDER AL METODO
				//HAGO EL PUSH DE LA CLASE A LA Q PERTENECE EL METODO ESTATICO	
				COD.GEN("PUSH VT_"+claseMetodoEstatico);
				//ESTO ES PARA QUE EN caso VTEnPila=TRUE, SE CALCULA LUEGO DE PUSHEAR LO DE ARRIBA, EN nodoLlamadaDirecta
			}
			if(!VTenPila){
				System.out.println("--------------------entro vt en pilaaaaaaa "+id.getLexema());
				//caso backcall sobre el this en el cuerpo de un metodo
				//duplicar referencia al CIR para hacer LOADREF (para el BackCall) para asociar la VT
				//TENGO EL this EN EL TOPE, HAY Q APILAR LA DIR AL OFFSET DONDE SE ENCUENTRA LA VT
				COD.GEN("DUP","Duplicamos referencia al CIR para utilizarla en LOADREF para asociar la VT para invocar al metodo '"+id.getLexema()+"'");
				//RECORDEMOS QUE EL METODO ESTATICO NO TIENE USO VT
				COD.GEN("LOADREF",0,"El offset de la VT es siempre 0 en el CIR, accedemos a la VT ");
			}
			//buscar el offset del metodo en la vt
			int offsetId = getTS().getTablaMetCtor(tipoActual).get(id.getLexema()).getOffset();
			//apilar ese offset, recordemos que en el tope está la direccion en la VT donde se encuentra la direccion del metodo
			COD.GEN("LOADREF",offsetId,"Recuperamos la dir del metodo actual '"+id.getLexema()+"'");		
			//llamo al metodo con la direccion en el tope
			COD.GEN("CALL","Llamada al metodo '"+id.getLexema()+"' cuya direccion esta en el tope de la pila");
		}
	}


	public void setTipoActual(String tipo) {
		this.tipoActual=tipo;	
	}

	public String recuperarTipoPropio() {
		return getTS().recuperarTipoRetornoMetodo(tipoActual, id.getLexema()).getNombreTipo();
	}

	public void setearCasoVTEnPila(boolean vtEnPila) {
		VTenPila = vtEnPila;
	}

	public void setearMetodoSystem(boolean sistema) {
		this.metodoSystem = sistema;
	}

	public void setearMetodoEstatico(boolean estatico, String nombreClase) {
		this.metodoStatic = estatico;
		claseMetodoEstatico = nombreClase;
	}
	
}
