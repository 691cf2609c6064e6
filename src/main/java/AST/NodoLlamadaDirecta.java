package AST;

import AnalizadorLexico.Token;

import AnalizadorSintactico.ExcepcionSemantica;

import java.util.LinkedList;

//<Primario> -> idVar <LlamadaMetEstaticos>
public class NodoLlamadaDirecta extends NodoPrimario{
	
	private Token id;
	private LinkedList<NodoLlamada> listaLlamadas;
	
	public NodoLlamadaDirecta(Token identificador, LinkedList<NodoLlamada> lista){
		id=identificador;
		listaLlamadas=lista;
	}
	

	@Override
	public void chequeoSentenciasNodo() throws ExcepcionSemantica {
		controlarId();
		String tipoActual = this.getTipoExp();
		// Each call gets the type of the previous link as its receiver before it is checked. The
		// first call gets the type of id.
		for(int i=0; i<listaLlamadas.size();i++){
			listaLlamadas.get(i).setTS(TS);
			listaLlamadas.get(i).setTipoActual(tipoActual);
			listaLlamadas.get(i).chequeoSentenciasNodo();
			tipoActual = listaLlamadas.get(i).getNombreTipo();
		}
		// Runs after every call is checked. It checks each link against its receiver's class and
		// sets the final expression type.
		controlarTipos();
	}
	
	//id debe ser una variable ARMADA o un nombre de una clase
	public void controlarId() throws ExcepcionSemantica{
		String claseActual = this.getTS().getClaseActual();
		String metodoActual = this.getTS().getMetodoActual();
		//ver si esta declarada la variable como variable local, argumento formal o variable de instancia
		String lugarDeclaracion = this.getTS().variableDeclarada(claseActual, metodoActual,this.id.getLexema());
		// When the current class and method names are equal, code is in the initializer. The
		// static-method check below is then skipped.
		if(claseActual.equals(metodoActual)){
			//si la invocacion se esta haciendo en el INICIALIZADOR en vez de en un metodo (SOLO PARA VAR DE INSTANCIA)
			String tipoVar = this.getTS().recuperarTipoVariable(claseActual, metodoActual, this.id.getLexema(), lugarDeclaracion);
			this.setTipoExp(tipoVar);
		}
		else if(this.getTS().esEstatico(claseActual, metodoActual)&&lugarDeclaracion.equals("esVarInstancia")){
			throw new ExcepcionSemantica("Error Semantico: El metodo estatico '"+id.getLexema()+"' ubicado en la linea "+id.getLinea()+" utilizado " +
					"\nen el cuerpo del metodo '"+metodoActual+"' en la clase '"+claseActual+"' intento utilizar una variable de instancia.");
		}

		//si no esta declarada la variable como variable local arg formal o var instancia deberia ser el nombre de una clase sino es un identificador que no es variable
		if(!lugarDeclaracion.equals("variableNoDeclarada")){
			String tipoVar = this.getTS().recuperarTipoVariable(claseActual, metodoActual, this.id.getLexema(), lugarDeclaracion);
			this.setTipoExp(tipoVar);
		}
		else{
			//si es el nombre de una clase
			if(this.getTS().obtenerEntradaClase(id.getLexema())!=null){
				//se extrae el nombre de la clase, luego en el generarcodigo cuando se invoca a nodollamada se determina q se invoca un metodo estatico
				this.setTipoExp(id.getLexema());
			}
			else{
				//no es una variable ni el nombre de una clase y se intenta usar
				throw new ExcepcionSemantica("Error Semantico: El identificador '"+id.getLexema()+"' ubicado en la linea "+id.getLinea()+" utilizado " +
						"en el cuerpo \ndel metodo '"+metodoActual+"' en la clase '"+claseActual+"' no se corresponde con una variable o nombre de clase definida.");
			}
		}
	}
	
	//setea como tipo de la expresion el del ultimo elemento de la cadena, si no tuvo llamada queda el tipo de id
	public void controlarTipos() throws ExcepcionSemantica{
		
		String tipoActual = this.getTipoExp();
		int i=0;
		String tipoProxLlamada;
		for(i=0;i<listaLlamadas.size();i++){
			tipoProxLlamada = listaLlamadas.get(i).getNombreTipo();
			if(!(getTS().esMetodoDeClase(tipoActual, listaLlamadas.get(i).getIdLlamada().getLexema()))){
				throw new ExcepcionSemantica("Error Semantico: El metodo '"+listaLlamadas.get(i).getIdLlamada().getLexema()+
						"' no es un metodo de la Clase '"+tipoActual+"' " +
						"\nen la cadena de llamadas del metodo '"+getTS().getMetodoActual()+"' de la Clase '"+getTS().getClaseActual()+"'." +
						"\nError en la linea "+listaLlamadas.get(i).getIdLlamada().getLinea()+". ");
			}
			
			//un metodo estatico solo puede invocarse como primera llamada de la cadena
			if (!(this.getTS().getClaseActual().equals(listaLlamadas.get(i).getIdLlamada().getLexema())) && 
					this.getTS().getTablaMetCtor(tipoActual).get(listaLlamadas.get(i).getIdLlamada().getLexema()).getModMetodo().equals("static")){
				// A static method passes only as the first link. From the second link on, the
				// receiver is a value, not a class.
				if (i!=0){//no es la primera llamada, es la 2da o 3er
					//metodo estatico invocado en medio de la cadena de llamadas
					throw new ExcepcionSemantica("Error Semantico: Se intento invocar el metodo estatico '"+listaLlamadas.get(i).getIdLlamada().getLexema()+"' en una cadena de llamadas.\n" + 
										"Solo se puede invocar a un metodo estatico luego de una Clase, o directamente \n" + 
										"si el metodo estatico esta declarado en la clase actual."+
			  							"\nError en la linea "+listaLlamadas.get(i).getIdLlamada().getLinea()+". ");
				}
			}
			tipoActual=tipoProxLlamada;
		}
		
		//si no hay llamadas
		//setear tipoexp
		this.setTipoExp(tipoActual);
	}

	@Override
	public void generarCI() throws ExcepcionSemantica {
		
		String tipoVar = "";
		boolean usarMetodoEstatico =false;
		String tipoActual;
		int offsetVarInst=0,offsetVarLocal=0, offsetArgFormal=0;

		COD.GEN(".CODE");
		//solo obtiene el tipo o dir del identificador como variable o nombreclase
		//si es una variable local
		 if(getTS().esVarLocal(getTS().getClaseActual(), getTS().getMetodoActual(), id.getLexema()) ){
				//obtener el tipo de la variable
			tipoVar = getTS().obtenerEntradaClase(getTS().getClaseActual()).getTablaMetCtor().get(getTS().getMetodoActual()).getTablaVarsLocales().get(id.getLexema()).getTipo().getNombreTipo();
				//si el identificador es una varlocal apilo su dir
				offsetVarLocal = getTS().getTablaMetCtor(getTS().getClaseActual()).get(getTS().getMetodoActual()).getTablaVarsLocales().get(id.getLexema()).getOffset();
				COD.GEN("LOAD",offsetVarLocal,"Accedemos a la variable local '"+id.getLexema()+"'");
		}
		//si es un argumento formal
		else if(getTS().esArgFormal(getTS().getClaseActual(), getTS().getMetodoActual(), id.getLexema())){
				//obtener el tipo del argumento formal
			tipoVar = getTS().obtenerEntradaClase(getTS().getClaseActual()).getTablaMetCtor().get(getTS().getMetodoActual()).getTablaArgsFormales().get(id.getLexema()).getTipo().getNombreTipo();
				//si el identificador es un argformal apilo su dir
				offsetArgFormal = getTS().getTablaMetCtor(getTS().getClaseActual()).get(getTS().getMetodoActual()).getTablaArgsFormales().get(id.getLexema()).getOffset();
		 		// +3 para saltar el dir de RetVal, this y dir de <x>VA
				COD.GEN("LOAD",offsetArgFormal+3,"Accedemos al argumento formal '"+id.getLexema()+"'");
		}
		//si es una variableDeInstancia
		else if(getTS().esVarInstancia(getTS().getClaseActual(), id.getLexema()) ){
			// this is loaded from slot 3 of the current frame. LOADREF then adds the variable's
			// offset to it.
			COD.GEN("LOAD",3,"Apilamos this para luego acceder a la variable de instancia '"+id.getLexema()+"'");
			tipoVar = getTS().obtenerEntradaClase(getTS().getClaseActual()).getTablaVarsInstancia().get(id.getLexema()).getTipo().getNombreTipo();
			//si el identificador es una varInst apilo su dir
			offsetVarInst = getTS().obtenerEntradaClase(getTS().getClaseActual()).getTablaVarsInstancia().get(id.getLexema()).getOffset();
			//apilo offset en la VIR para aceder a la var inst
			// LOADREF tmbn hace el ADD del this con el offset
			COD.GEN("LOADREF",offsetVarInst,"Accedemos a la variable de instancia '"+id.getLexema()+"'");
		}
		//si es el nombre de una clase
		else if((getTS().obtenerEntradaClase(id.getLexema())!=null)){
			usarMetodoEstatico = true;
			//SI ES ESTATICO, DE TODOS MODOS HAY Q RESERVAR LUGAR PARA EL THIS
			tipoVar = id.getLexema();
			// A class name has no value, but a slot is still pushed as a fictitious this. This
			// keeps the stack layout NodoLlamada expects, with the receiver on top before RMEM and
			// SWAP.
			COD.GEN("RMEM 1 ;Reservamos una locacion de memoria para el this ficticio");
			//si es el nombre de una clase se lo mete con this ficticio en el caso donde sea un acceso
			//luego si es un static se lo desapila, sino queda igual y se usa como el this ficticio para buscar la VT
		}
		tipoActual=tipoVar;
		for(int i=0; i<listaLlamadas.size();i++){
			listaLlamadas.get(i).setTipoActual(tipoActual);
			listaLlamadas.get(i).setCOD(COD);
			//control para decidir entre argmod dinamic o static bien
			//en el primer del for de las  llamadas en caso de metodo estatico controlo los if y sino hay ninguna llamada al final
			if(i==0 && usarMetodoEstatico){
				//para invocar al system
				if(this.id.getLexema().equals("System")){
					listaLlamadas.get(i).setearMetodoSystem(true);
				}
				else{
					// A dynamic method called on a class name is rejected, unless the called name
					// equals the current class name.
					if (!(getTS().getClaseActual().equals(listaLlamadas.get(i).getIdLlamada().getLexema())) && 
						this.getTS().getTablaMetCtor(tipoActual).get(listaLlamadas.get(i).getIdLlamada().getLexema()).getModMetodo().equals("dynamic")){
						//error, metodo no static (dynamic) sobre nom clase

						throw new ExcepcionSemantica("Error Semantico: Se intento invocar al metodo dinamico '"+listaLlamadas.get(i).getIdLlamada().getLexema()+"' " +
								"sobre una variable que \n"+
								"es el nombre de una Clase: "+"'"+this.id.getLexema()+"'. "+"Solo se puede invocar a un metodo estatico luego de una Clase, o directamente " +
								"si el metodo estatico esta declarado en la clase actual. "+"\nError en la linea "+listaLlamadas.get(i).getIdLlamada().getLinea()+"."+
							 	"");
						
					}
					//es estatico y fue invocado sobre el nombre de una clase
					//la VT de la clase a la que se le accedio con el punto se apila en la llamada
					listaLlamadas.get(i).setearCasoVTEnPila(true);
					//hago el push VT de la clase a la que pertenece el metodo
					listaLlamadas.get(i).setearMetodoEstatico(true, this.id.getLexema());
				}
			}
			//si no se uso un metodo estatico sino que se accedio sobre una variable q es una variable local, arg formal o var de instancia
			//(no entra en el caso donde se invoco sobre el nombre de una clase con un metodo estatico)
			else if(!(usarMetodoEstatico) && i==0  && !(this.getTS().getClaseActual().equals(listaLlamadas.get(i).getIdLlamada().getLexema())) && 
					this.getTS().getTablaMetCtor(tipoActual).get(listaLlamadas.get(i).getIdLlamada().getLexema()).getModMetodo().equals("static")){
				//error, se invoco al metodo estatico sobre una variable que es una variable local, argformal o var de instancia, y NO el nombre de una clase como "Clase.metodoStatic()"

				throw new ExcepcionSemantica("Error Semantico: Se intento invocar al metodo estatico '"+listaLlamadas.get(i).getIdLlamada().getLexema()+"' " +
						"sobre una \n"+
						"variable que es una variable local, arg formal o var de instancia. \n"+
						"Solo se puede invocar a un metodo estatico luego de una Clase, \n" +
						"o directamente " +
						"si el metodo estatico esta declarado en la clase actual. "+"\nError en la linea "+listaLlamadas.get(i).getIdLlamada().getLinea()+"."+"");
				
			}
			//generar asm
			listaLlamadas.get(i).generarCI();
			// These two flags are cleared right after code is emitted for this call.
			listaLlamadas.get(i).setearCasoVTEnPila(false);
			listaLlamadas.get(i).setearMetodoSystem(false);
			//setear el tipo actual de acuerdo al tipo de la nodellamada anterior
			tipoActual = listaLlamadas.get(i).recuperarTipoPropio();
		}
	}

}
