/*
 * Holds one class's symbol-table data: its instance variables, its methods and constructor in
 * name-keyed tables, its parent name and its ancestor chain. Declaration passes fill the tables
 * through the insertar methods, and the verificar methods reject name clashes before an entry is
 * stored. consolidarHerencia then merges the parent's methods and assigns offsets to variables and
 * virtual-table slots. It reads the parent's offsets, so a parent must be consolidated before its
 * children. checkClase finally emits the class's virtual table through the shared GeneracionCI and
 * checks each method body against the shared TablaSimbolos.
 */
package TablaSimbolos;

import AST.NodoBloque;

import AnalizadorSemantico.GeneracionCI;

import AnalizadorSintactico.ExcepcionSemantica;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;

public class EntradaClase {

    private String nombre;
    private String nombrePadre;
    private int nroLinea;
	/**
	 * Set once inheritance offsets are assigned, but it only prevents a repeat when the parent is
	 * Object, because the other branch of consolidarHerencia does not test it.
	 */
	private boolean estaConsolidadaHerencia=false;
    /**
     * Total instance-variable slots, inherited ones included, once consolidated; a child class
     * uses its parent's value as the base for its own offsets.
     */
    public int cantVarsInstanciaGI;

    private GeneracionCI COD;
    private TablaSimbolos TS;

    private Hashtable<String, EntradaAtributo> tablaVarsInstancia;
    /**
     * Methods are keyed by their name and the constructor by the class name, so methods and the
     * constructor share one namespace, which the verificar checks also enforce against instance
     * variables.
     */
    private Hashtable<String, EntradaMetCtor> tablaMetCtor;
	/**
	 * Ordered from the most distant known ancestor down to the direct parent.
	 */
	private LinkedList<String> listaAncestros;

    public EntradaClase(String nombreClase, TablaSimbolos tablaSimbolos) {

        nombre = nombreClase;
        TS = tablaSimbolos;
        tablaVarsInstancia = new Hashtable<String, EntradaAtributo>();
        tablaMetCtor = new Hashtable<String, EntradaMetCtor>();
        listaAncestros = new LinkedList<String>();
        cantVarsInstanciaGI = 0;
    }

	public void setCOD(GeneracionCI cod) {
		COD = cod;
	}

	public void setTS(TablaSimbolos tablaSimb) {
		TS = tablaSimb;
	}

	public TablaSimbolos getTS() {
		return TS;
	}

	public int getCantVarsInstanciaGI() {
		return cantVarsInstanciaGI;
	}

	public void setCantVarsInstanciaGI(int cant) {
		cantVarsInstanciaGI = cant;
	}

    public String getNombre() {
        return nombre;
    }

    public void insertarPadre(String padre) {
        nombrePadre = padre;
    }

    public String obtenerPadre() {
        return nombrePadre;
    }
	
	public LinkedList<String> obtenerAncestros(){
		return listaAncestros;
	}
	
	/**
	 * Copies the parent's own ancestor list and then appends the parent. For C extends B extends
	 * A, where B holds [A], C gets [A, B]. When the parent has no entry in the table, only the
	 * parent is added. Entries are appended, so a second call duplicates them.
	 */
	public void insertarAncestros(String padre){
		if(TS.obtenerEntradaClase(padre)!=null){
			LinkedList<String> listaAncestrosClasePadre = TS.obtenerEntradaClase(padre).obtenerAncestros();
			for(int i=0; i<listaAncestrosClasePadre.size();i++){
				listaAncestros.addLast(listaAncestrosClasePadre.get(i));
			}
			listaAncestros.addLast(padre);
		}
		else{
			listaAncestros.addLast(padre);
		}
	}

    /**
     * put replaces any entry with the same name, so verificarAtributoRepetido must run first for
     * duplicates to be reported.
     */
    public void insertarEntradaAtributo(String nombreAtributo, Tipo tipo, int nroLinea) {
        tablaVarsInstancia.put(nombreAtributo, new EntradaAtributo(nombreAtributo, tipo, nroLinea));
    }

    /**
     * The method must already be inserted; otherwise get returns null and the call throws
     * NullPointerException. The same holds for the other per-method helpers below.
     */
    public void insertarEntradaAtributoEnMetodo(String nombreMetodo, String nombreAtributo, Tipo tipo, int nroLinea) {
        tablaMetCtor.get(nombreMetodo).insertarEntradaVarLocal(nombreAtributo, tipo, nroLinea);
    }

    /**
     * Replaces any entry with the same name; only verificarMetodoRepetido reports duplicates.
     */
    public void insertarEntradaMetodo(String nombreMetodo, Tipo tipo, String modMet, int nroLinea) {
        tablaMetCtor.put(nombreMetodo, new EntradaMet(nombreMetodo, tipo, modMet, nroLinea, nombre));
    }

    /**
     * The constructor is stored under its own name; tieneCtor looks it up by the class name.
     */
    public void insertarEntradaCtor(String nombreCtor, int nroLinea) {
        tablaMetCtor.put(nombreCtor, new EntradaCtor(nombreCtor, nroLinea, nombre));
    }

    public void insertarEntradaArgFormalEnMetodo(String nombreMetodo, String nombreArgFormal, Tipo tipo, int nroLinea) {
        tablaMetCtor.get(nombreMetodo).insertarEntradaArgFormal(nombreArgFormal, tipo, nroLinea);
    }

	public void insertarCuerpoEnMetodo(String nombreMetodo, NodoBloque bloque){
		tablaMetCtor.get(nombreMetodo).insertarCuerpo(bloque);
	}

    /**
     * Rejects three clashes, in this order: the class name, an existing instance variable, and an
     * existing method or constructor entry.
     */
    public void verificarAtributoRepetido(String nombreAtributo, int nroLinea) throws ExcepcionSemantica {

        if (nombre.equals(nombreAtributo)) {
            throw new ExcepcionSemantica("Error Semantico: El nombre de la variable de instancia coincide con el nombre de la Clase '" + nombre + "' \n" + "en la linea " + nroLinea);
        }

        if (tablaVarsInstancia.get(nombreAtributo) != null) {
            throw new ExcepcionSemantica("Error Semantico: Ya existe otra variable de instancia con el mismo nombre en la Clase " + nombre + ".\n"
                    + "Error al declarar la variable de instancia con nombre '" + nombreAtributo + "' en la linea " + nroLinea);
        }

        if (tablaMetCtor.get(nombreAtributo) != null) {
            throw new ExcepcionSemantica("Error Semantico: El nombre de la variable de instancia coincide con el nombre del metodo \n '" + nombreAtributo + "' de la Clase " + nombre + " en la linea " + nroLinea);
        }
    }

    public void verificarAtributoRepetidoEnMetodo(String nombreMetodo, String nombreAtributo, int nroLinea) throws ExcepcionSemantica {
        tablaMetCtor.get(nombreMetodo).verificarVarLocalRepetida(nombreAtributo, nroLinea);
    }

    public void verificarMetodoRepetido(String nombreMetodo, int nroLinea) throws ExcepcionSemantica {

        if (tablaMetCtor.get(nombreMetodo) != null) {
            throw new ExcepcionSemantica("Error Semantico: Ya existe otro metodo con el mismo nombre en la Clase " + nombre + ".\nMetodo repetido: '" + nombreMetodo + "' en linea " + nroLinea);
        }
        if (tablaVarsInstancia.get(nombreMetodo) != null) {
            throw new ExcepcionSemantica("Error Semantico: Existe una variable de instancia con el mismo nombre que el metodo '" + nombreMetodo + "' en la Clase " + nombre + ".\n"
                    + "Error al declarar el metodo '" + nombreMetodo + "' en la linea " + nroLinea);

        }
    }

    public void verificarArgFormalEnMetodo(String nombreMetodo, String nombreArgFormal, int nroLinea) throws ExcepcionSemantica {
        tablaMetCtor.get(nombreMetodo).verificarArgFormalRepetido(nombreArgFormal, nroLinea);
    }

    public boolean tieneCtor() {
        if (tablaMetCtor.get(nombre) != null) {
            return true;
        }
        return false;
    }

    /**
     * Line number 0 marks the implicit constructor, which has no source line.
     */
    public void crearCtorDefault() {
        tablaMetCtor.put(nombre, new EntradaCtor(nombre, 0, nombre));
    }

    public boolean tieneMetodoMain() {
        if (tablaMetCtor.get("main") != null) {
            return true;
        }
        return false;
    }

	/**
	 * Returns the live table, not a copy, so callers that change it change this class.
	 */
	public Hashtable<String, EntradaMetCtor> getTablaMetCtor() {
		return tablaMetCtor;
	}

	public Hashtable<String, EntradaAtributo> getTablaVarsInstancia() {
		return tablaVarsInstancia;
	}

	/**
	 * Stores the given object itself, so the entry is shared with any other table holding it, and
	 * later setOffset calls on it are seen through both. Only a clash with an instance variable is
	 * checked; a method with the same name is replaced.
	 */
	public void insertarEntradaMetodoCompleta(EntradaMet metodo) throws ExcepcionSemantica {

		String nombreMet = metodo.getNombreMetodo();
		if (tablaVarsInstancia.get(nombreMet) != null) {
			throw new ExcepcionSemantica("Error Semantico: Existe una variable de instancia con el mismo nombre que el metodo '" + nombreMet + "' en la Clase " + nombre + ".\n");
		}
		tablaMetCtor.put(nombreMet,metodo);
	}
	
	/**
	 * Only constructor entries, found by matching the class name, get local and argument offsets
	 * here; they take no virtual-table slot.
	 */
	public void consolidarCtores(){
		Enumeration<EntradaMetCtor> metodos = tablaMetCtor.elements();
		while (metodos.hasMoreElements()){
			EntradaMetCtor metodoActual = metodos.nextElement();
			if(metodoActual.getNombreMetodo().equals(nombre)){
				metodoActual.setearOffsetVarsLocales();
				metodoActual.setearOffsetArgsFormales();
			}
		}
	}

	/**
	 * Requires insertarPadre to have been called, since nombrePadre is dereferenced. Classes
	 * directly under Object number their own methods 0, 1, ... and their instance variables 1, 2,
	 * ... in Hashtable enumeration order, skipping the constructor. Other classes first merge and
	 * check the parent's methods, then place their new variables and methods after the parent's.
	 */
	public void consolidarHerencia() throws ExcepcionSemantica {
		if (nombrePadre.equals("Object") && estaConsolidadaHerencia==false){
			Enumeration<EntradaMetCtor> metodos = tablaMetCtor.elements();
			int i = 0;
			while (metodos.hasMoreElements()){
				EntradaMetCtor metodoActual = metodos.nextElement();
				if(!(metodoActual.getNombreMetodo().equals(nombre))){
					metodoActual.setOffset(i);
					metodoActual.setearOffsetVarsLocales();
					metodoActual.setearOffsetArgsFormales();
					i++;
				}
			}
			Enumeration<String> nombreVarsInstancia = tablaVarsInstancia.keys();
			int cantVarsInst=tablaVarsInstancia.size();
			i=1;
			while (nombreVarsInstancia.hasMoreElements()){
				String var = nombreVarsInstancia.nextElement();
				tablaVarsInstancia.get(var).setOffset(i);
				i++;
			}
			// For a class directly under Object, the slot count is just its own variable count,
			// which its children then use as their base.
			setCantVarsInstanciaGI(cantVarsInst);
			estaConsolidadaHerencia=true;
		}
	    else if (!nombrePadre.equals("Object") || (!nombre.equals("Object")&&estaConsolidadaHerencia==false)) {
			controlarMetodos();
			estaConsolidadaHerencia=true;
			acomodarOffsetVarInstancia();
			acomodarOffsetMetodos();
		}
	}


	/**
	 * The parent table also holds its constructor, hence size minus one. For example, a parent
	 * with a constructor and two methods gives base 2, so the new methods here get 2, 3, and so
	 * on. Only entries still at offset -1 are numbered, that is, those that controlarMetodos did
	 * not give an inherited slot.
	 */
	public void acomodarOffsetMetodos(){
		Enumeration<EntradaMetCtor> metodos = tablaMetCtor.elements();
		Hashtable<String,EntradaMetCtor> tablaPadre = TS.getTablaMetCtor(nombrePadre);
		int offsetBase = tablaPadre.size() - 1;
		int i=0;
		while (metodos.hasMoreElements()){
			EntradaMetCtor metodoActual = metodos.nextElement();
			if((metodoActual.getOffset()==-1) && !(metodoActual.getNombreMetodo().equals(nombre))){
				metodoActual.setOffset(offsetBase+i);
				metodoActual.setearOffsetVarsLocales();
				metodoActual.setearOffsetArgsFormales();
				i++;
			}
		}
	}

	public void acomodarOffsetVarInstancia(){
		Enumeration<String> nombreVarsInstancia = tablaVarsInstancia.keys();
		// Reads the parent's slot count, so the parent must already be consolidated. With a base
		// of 2, the variables here get 3, 4, and so on, and the count becomes 2 plus this table's
		// size.
		int offsetBase = TS.obtenerEntradaClase(nombrePadre).getCantVarsInstanciaGI();
		int i=1;
		while (nombreVarsInstancia.hasMoreElements()){
			String var = nombreVarsInstancia.nextElement();
			tablaVarsInstancia.get(var).setOffset(offsetBase+i);
			i++;
		}
		setCantVarsInstanciaGI(offsetBase+tablaVarsInstancia.size());
	}

	/**
	 * Copies each parent variable as a new entry that keeps the parent's offset, overwriting any
	 * variable of the same name here.
	 */
	public void controlarVarsInstancia() throws ExcepcionSemantica {

		Hashtable<String,EntradaAtributo> tablaPadre = TS.getTablaVarsInstancia(nombrePadre);
		Enumeration<EntradaAtributo> varsPadre = tablaPadre.elements();

		while (varsPadre.hasMoreElements()){
			EntradaAtributo varPadre = varsPadre.nextElement();
			String nombreVarPadre = varPadre.getNombre();
			tablaVarsInstancia.put(nombreVarPadre,new EntradaAtributo(nombreVarPadre,varPadre.getTipo(),varPadre.nroLinea()));
			tablaVarsInstancia.get(nombreVarPadre).setOffset(varPadre.getOffset());
		}
	}

	/**
	 * Handles each parent entry except the parent's constructor. A method named like this class is
	 * rejected, because it would collide with the constructor key. A method not redefined here is
	 * inherited. A redefined one must match modifier, return type and parameters, checked in that
	 * order, and then takes the parent's offset so it fills the same virtual-table slot.
	 */
	public void controlarMetodos() throws ExcepcionSemantica {

		Hashtable<String,EntradaMetCtor> tablaMetCtorPadre = TS.getTablaMetCtor(nombrePadre);
		Enumeration<EntradaMetCtor> metodosPadre = tablaMetCtorPadre.elements();

		while(metodosPadre.hasMoreElements()){
			EntradaMetCtor metodoPadreActual = metodosPadre.nextElement();
			String nombreMetPadre = metodoPadreActual.getNombreMetodo();

			if (!nombreMetPadre.equals(nombrePadre)){
				if(!(nombreMetPadre.equals(nombre))){
					if(perteneceMetodo(nombreMetPadre)==false){
						TS.insertarEntradaMetodoCompleta(nombre,(EntradaMet)metodoPadreActual);
						tablaMetCtor.get(nombreMetPadre).setOffset(metodoPadreActual.getOffset()); //Para respetar la VT
					}
					else{
						EntradaMet metodoHijo = (EntradaMet)tablaMetCtor.get(nombreMetPadre);
						metodoHijo.controlarModMetodo(nombre,nombrePadre,(EntradaMet)metodoPadreActual);
						metodoHijo.controlarRetorno(nombre,nombrePadre,(EntradaMet)metodoPadreActual);
						metodoHijo.controlarParametros(nombre,nombrePadre,metodoPadreActual);
						tablaMetCtor.get(nombreMetPadre).setOffset(metodoPadreActual.getOffset()); //Para respetar la VT
						metodoHijo.setearOffsetArgsFormales();
						metodoHijo.setearOffsetVarsLocales();
					}
				}
				else{
						throw new ExcepcionSemantica("Error Semantico: La clase " +nombre+ " intento heredar de la clase padre " +nombreMetPadre+ "un metodo que posee el mismo nombre " +nombre+ ".\n");
				}
			}
		}
	}

	/**
	 * Linear scan of the keys; it gives the same answer as containsKey.
	 */
	public boolean perteneceMetodo(String nombreMet){
		Enumeration<String> metodos = tablaMetCtor.keys();
		while(metodos.hasMoreElements()){
			String nombreMetCompararActual = metodos.nextElement();
			if(nombreMetCompararActual.equals(nombreMet)){
				return true;
			}
		}
		return false;
	}

    /**
     * Only this class's main entry is checked. It must carry the modifier string static, and then
     * it must have an empty formal-argument table.
     */
    public void verificarMainEstaticoYSinArgumentos() throws ExcepcionSemantica {
        if (tablaMetCtor.get("main") != null) {
            if (!tablaMetCtor.get("main").getModMetodo().equals("static")) {
                throw new ExcepcionSemantica("Error Semantico: Se intento definir el metodo main dinamico. \n"
                        + "Metodo main debe ser static y sin argumentos. Error en linea " + tablaMetCtor.get("main").nroLinea());
            } else {
                if (!tablaMetCtor.get("main").getTablaArgsFormales().isEmpty()) {
                    throw new ExcepcionSemantica("Error Semantico: Se intento definir el metodo main con paramatros. \n"
                            + "Metodo main debe ser static y sin argumentos. Error en linea " + tablaMetCtor.get("main").nroLinea());
                }
            }
        }
    }

	/**
	 * Prints in Hashtable enumeration order, which is not offset order.
	 */
	public void imprimirVarsInstancia(){
		Enumeration<String> varsInst = tablaVarsInstancia.keys();
		System.out.println("\n**************************   Clase '"+nombre+"' "+"**************************");
		System.out.println("VarsInst Clase '"+nombre+"': "+tablaVarsInstancia.size());
		while (varsInst.hasMoreElements()){
			String nombreVarInst = varsInst.nextElement();
			System.out.println("VARINST '"+nombreVarInst+"' OFFSET: "+tablaVarsInstancia.get(nombreVarInst).getOffset());
		}
	}

	public void imprimirMetodos(){
		Enumeration<EntradaMetCtor> metodos = tablaMetCtor.elements();
		System.out.println("\nMetodos Clase: "+nombre);
		while (metodos.hasMoreElements()){
			EntradaMetCtor met = metodos.nextElement();
			System.out.println("\n ** Metodo '"+met.getNombreMetodo()+"' Offset: "+met.getOffset());
			met.imprimirArgsFormales();
			met.imprimirVarsLocales();
		}
	}

	/**
	 * setCOD must have been called first, since generarVT writes through COD. Before each body is
	 * checked, TS is given the current method's name, and the entry receives TS and COD for that
	 * check.
	 */
	public void checkClase() throws ExcepcionSemantica{
		
		imprimirVarsInstancia();
		imprimirMetodos();
		
		// Generar VT dentro de esta clase.
		generarVT();
		
		if(!tablaMetCtor.isEmpty()){
			Enumeration<EntradaMetCtor> metodos = tablaMetCtor.elements();
				
			while(metodos.hasMoreElements()){
				EntradaMetCtor metodo = metodos.nextElement();
				TS.setMetodoActual(metodo.getNombreMetodo());
				metodo.setTS(TS);
				metodo.setCOD(COD);
				metodo.checkMetodo();
			}
		}
	}
	
	/**
	 * Emits a .DATA label VT_<class>. With no methods the label is a NOP. Otherwise a DW lists one
	 * label per method in offset order, each named after the class that declares the method, so
	 * inherited methods point at the ancestor's label. For example, class B with m at offset 0
	 * declared in A and n at offset 1 gives "VT_B: DW lMetA_m ,lMetB_n " once the last comma is
	 * cut.
	 */
	public void generarVT(){
	
		//Ordeno los metodos segun el offset antes de hacer la instruccion DW
		LinkedList<String> listaNombresMetodos = ordenarMetodosSegunOffset(); 
		if(listaNombresMetodos.isEmpty()){
			COD.GEN(".DATA");
			COD.GEN("VT_"+nombre+": NOP");
		}
		if(!listaNombresMetodos.isEmpty()){
			COD.GEN(".DATA");
			String instruccion_dw = "VT_"+nombre+": DW "; 
			while(!listaNombresMetodos.isEmpty()){
				String nombreClase = tablaMetCtor.get(listaNombresMetodos.get(0)).getNombreClaseMetodo();
				instruccion_dw+="lMet"+nombreClase+"_"+listaNombresMetodos.get(0)+" ,";
				listaNombresMetodos.removeFirst();
			}
			// Drops the trailing comma; the space before it remains.
			instruccion_dw = instruccion_dw.substring(0,(instruccion_dw.length()-1));
			System.out.println(" ");
			System.out.println("*** "+instruccion_dw+" ***");
			COD.GEN(instruccion_dw);
		}
	}
	
	/**
	 * Repeated passes over the table append the method whose offset equals i and then advance i,
	 * until i reaches size minus 2. For example, a constructor and three methods give size 4, so
	 * the loop stops after offset 2. It expects exactly one constructor plus methods at contiguous
	 * offsets starting at 0. A table holding only a constructor at offset -1 yields an empty list.
	 */
	public LinkedList<String> ordenarMetodosSegunOffset(){
		LinkedList<String> listaMetOrdenados = new LinkedList<String>();
		boolean fin = false;
		int i=0;
		int j=2;
		while(!fin){
			Enumeration<EntradaMetCtor> metodos = tablaMetCtor.elements();
			while(metodos.hasMoreElements()){
				EntradaMetCtor metodo = metodos.nextElement();
				if(metodo.getOffset() == (-1) && tablaMetCtor.size()==1){
					fin = true;
				}
				else{
					if(metodo.getOffset()==i){
						listaMetOrdenados.addLast(metodo.getNombreMetodo());
						if(i==tablaMetCtor.size()-j){ // ultimo offset: se descuenta el constructor y los offsets empiezan en 0
							fin=true;
						}
						i++;
					}
				}
			}
		}
		return listaMetOrdenados;
	}
}
