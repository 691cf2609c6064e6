/*
 * Keeps every class of the program by name, with Object and System inserted first and System given
 * ten static I/O methods. During parsing, the verificar and insertar methods are called per
 * declaration. consolidar then requires a main, checks that every parent and type is declared, and
 * consolidates each class after its parent. checkClases emits the preamble, malloc and the System
 * routines, then each user class with claseActual set. The remaining queries answer AST nodes and
 * depend on claseActual and metodoActual being set.
 */
package TablaSimbolos;

import AST.NodoBloque;

import AnalizadorLexico.Token;

import AnalizadorSemantico.GeneracionCI;

import AnalizadorSintactico.ExcepcionSemantica;

import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.LinkedList;

/**
 * <code>TablaSimbolos</code> Guarda las clases del programa por nombre, junto con las
 * clases predefinidas Object y System, y responde las consultas de los nodos del AST.
 */
public class TablaSimbolos {

	/**
	 * Classes by name in declaration order, Object and System first; clasesUsuario and checkClases
	 * follow this order, so classes are emitted as declared.
	 */
	private LinkedHashMap<String, EntradaClase> tablaClases;
	/**
	 * Class being generated, set by checkClases before each class; checkMetodo compares against it
	 * to skip inherited methods.
	 */
	private String claseActual;
	/**
	 * Method in which buscarTipoId resolves names; it is only set through setMetodoActual.
	 */
	private String metodoActual;

	public TablaSimbolos() {
		tablaClases = new LinkedHashMap<String, EntradaClase>();
		insertarEntradaClase("Object");
		insertarEntradaClase("System");
		Tipo tipoVoid = new TipoVoid(new Token("void", "void", 0));
		Tipo tipoBoolean = new TipoBoolean(new Token("boolean", "boolean", 0));
		Tipo tipoCaracter = new TipoCaracter(new Token("char", "char", 0));
		Tipo tipoEntero = new TipoEntero(new Token("int", "int", 0));
		Tipo tipoString = new TipoString(new Token("String", "String", 0));
		insertarMetodoSystem("read", tipoEntero, null, null);
		insertarMetodoSystem("printB", tipoVoid, "b", tipoBoolean);
		insertarMetodoSystem("printC", tipoVoid, "c", tipoCaracter);
		insertarMetodoSystem("printI", tipoVoid, "i", tipoEntero);
		insertarMetodoSystem("printS", tipoVoid, "s", tipoString);
		insertarMetodoSystem("println", tipoVoid, null, null);
		insertarMetodoSystem("printBln", tipoVoid, "b", tipoBoolean);
		insertarMetodoSystem("printCln", tipoVoid, "c", tipoCaracter);
		insertarMetodoSystem("printIln", tipoVoid, "i", tipoEntero);
		insertarMetodoSystem("printSln", tipoVoid, "s", tipoString);
	}

	/**
	 * A null nombreArg registers a method with no arguments.
	 */
	private void insertarMetodoSystem(String nombreMetodo, Tipo tipoRetorno, String nombreArg, Tipo tipoArg) {
		EntradaClase system = obtenerEntradaClase("System");
		system.insertarEntradaMetodo(nombreMetodo, tipoRetorno, "static", 0);
		if (nombreArg != null) {
			system.insertarEntradaArgFormalEnMetodo(nombreMetodo, nombreArg, tipoArg, 0);
		}
	}

	// ---------------------------------------------------------------- Declaraciones

	public void verificarClase(String nombreClase, int nroLinea) throws ExcepcionSemantica {
		// Object and System are already in the table, so a user class with either name is reported
		// as repeated.
		if (tablaClases.get(nombreClase) != null) {
			throw new ExcepcionSemantica("Error Semantico: Ya existe otra Clase con el nombre '" + nombreClase + "'.\nClase repetida en linea " + nroLinea);
		}
	}

	public void insertarEntradaClase(String nombreClase) {
		tablaClases.put(nombreClase, new EntradaClase(nombreClase, this));
	}

	public EntradaClase obtenerEntradaClase(String nombreClase) {
		return tablaClases.get(nombreClase);
	}

	/**
	 * Follows the parent chain from nombreClase and fails if the chain comes back to that class.
	 * For example, with A extends B and B extends A, the chain from A reaches B and then A. The
	 * walk stops at a null parent or at a parent not yet in the table; consolidar reports an
	 * undeclared parent later.
	 */
	public void verificarHerenciaCircular(String nombreClase, int nroLinea) throws ExcepcionSemantica {
		String ancestro = obtenerEntradaClase(nombreClase).obtenerPadre();
		while (ancestro != null && obtenerEntradaClase(ancestro) != null) {
			if (ancestro.equals(nombreClase)) {
				throw new ExcepcionSemantica("Error Semantico: La Clase '" + nombreClase + "' tiene herencia circular.\nError en linea " + nroLinea);
			}
			ancestro = obtenerEntradaClase(ancestro).obtenerPadre();
		}
	}

	public void verificarAtributoClase(String nombreClase, String nombreAtributo, int nroLinea) throws ExcepcionSemantica {
		obtenerEntradaClase(nombreClase).verificarAtributoRepetido(nombreAtributo, nroLinea);
	}

	public void insertarEntradaAtributoEnClase(String nombreClase, String nombreAtributo, Tipo tipo, int nroLinea) {
		obtenerEntradaClase(nombreClase).insertarEntradaAtributo(nombreAtributo, tipo, nroLinea);
	}

	public void verificarAtributoMetodo(String nombreClase, String nombreMetodo, String nombreAtributo, int nroLinea) throws ExcepcionSemantica {
		obtenerEntradaClase(nombreClase).verificarAtributoRepetidoEnMetodo(nombreMetodo, nombreAtributo, nroLinea);
	}

	public void insertarEntradaAtributoEnMetodo(String nombreClase, String nombreMetodo, String nombreAtributo, Tipo tipo, int nroLinea) {
		obtenerEntradaClase(nombreClase).insertarEntradaAtributoEnMetodo(nombreMetodo, nombreAtributo, tipo, nroLinea);
	}

	/**
	 * Methods and constructors share one table per class, so a constructor clashes with a method
	 * named like the class, and a second constructor is rejected.
	 */
	public void verificarEntradaCtor(String nombreClase, String nombreCtor, int nroLinea) throws ExcepcionSemantica {
		if (!nombreClase.equals(nombreCtor)) {
			throw new ExcepcionSemantica("Error Semantico: El constructor '" + nombreCtor + "' no tiene el nombre de la Clase '" + nombreClase + "'.\nError en linea " + nroLinea);
		}
		if (obtenerEntradaClase(nombreClase).getTablaMetCtor().get(nombreCtor) != null) {
			throw new ExcepcionSemantica("Error Semantico: Ya existe otro constructor o metodo con el nombre '" + nombreCtor + "' en la Clase " + nombreClase + ".\nError en linea " + nroLinea);
		}
	}

	public void insertarEntradaCtor(String nombreClase, String nombreCtor, int nroLinea) {
		obtenerEntradaClase(nombreClase).insertarEntradaCtor(nombreCtor, nroLinea);
	}

	public void verificarMetodoEnClase(String nombreClase, String nombreMetodo, int nroLinea) throws ExcepcionSemantica {
		obtenerEntradaClase(nombreClase).verificarMetodoRepetido(nombreMetodo, nroLinea);
	}

	public void insertarEntradaMetodo(String nombreClase, String nombreMetodo, Tipo tipo, String modMetodo, int nroLinea) {
		obtenerEntradaClase(nombreClase).insertarEntradaMetodo(nombreMetodo, tipo, modMetodo, nroLinea);
	}

	public void verificarArgFormalMetodoCtor(String nombreClase, String nombreMetodo, String nombreArg, int nroLinea) throws ExcepcionSemantica {
		obtenerEntradaClase(nombreClase).verificarArgFormalEnMetodo(nombreMetodo, nombreArg, nroLinea);
	}

	public void insertarArgFormalMetodoCtor(String nombreClase, String nombreMetodo, String nombreArg, Tipo tipo, int nroLinea) {
		obtenerEntradaClase(nombreClase).insertarEntradaArgFormalEnMetodo(nombreMetodo, nombreArg, tipo, nroLinea);
	}

	public void verificarMainEstaticoYSinArgumentos(String nombreClase) throws ExcepcionSemantica {
		obtenerEntradaClase(nombreClase).verificarMainEstaticoYSinArgumentos();
	}

	public void insertarCuerpoMetodoCtor(String nombreClase, String nombreMetodo, NodoBloque bloque) {
		obtenerEntradaClase(nombreClase).insertarCuerpoEnMetodo(nombreMetodo, bloque);
	}

	/**
	 * Adds a default constructor only when the class declares none.
	 */
	public void verificarCtorDefault(String nombreClase) {
		if (!obtenerEntradaClase(nombreClase).tieneCtor()) {
			obtenerEntradaClase(nombreClase).crearCtorDefault();
		}
	}

	// ---------------------------------------------------------------- Consolidacion

	public void consolidar() throws ExcepcionSemantica {
		// main is looked for before anything else, so a program without main fails here even if it
		// has other errors.
		if (claseMain() == null) {
			throw new ExcepcionSemantica("Error Semantico: Ninguna Clase declara el metodo main.");
		}
		for (EntradaClase clase : clasesUsuario()) {
			// Every user class needs a declared parent; Object is in the table from the start.
			if (obtenerEntradaClase(clase.obtenerPadre()) == null) {
				throw new ExcepcionSemantica("Error Semantico: La Clase '" + clase.getNombre() + "' hereda de la Clase '" + clase.obtenerPadre() + "' que no esta declarada.");
			}
			for (EntradaAtributo var : clase.getTablaVarsInstancia().values()) {
				verificarTipoDeclarado(var.getTipo(), var.nroLinea());
			}
			for (EntradaMetCtor metodo : clase.getTablaMetCtor().values()) {
				// Entries with no return type skip this check.
				if (metodo.getTipoRetorno() != null) {
					verificarTipoDeclarado(metodo.getTipoRetorno(), metodo.nroLinea());
				}
				for (EntradaAtributo arg : metodo.getTablaArgsFormales().values()) {
					verificarTipoDeclarado(arg.getTipo(), arg.nroLinea());
				}
				for (EntradaAtributo var : metodo.getTablaVarsLocales().values()) {
					verificarTipoDeclarado(var.getTipo(), var.nroLinea());
				}
			}
		}
		// All declarations are checked before any class is consolidated, so consolidation can find
		// every parent and type.
		LinkedList<EntradaClase> consolidadas = new LinkedList<EntradaClase>();
		for (EntradaClase clase : clasesUsuario()) {
			consolidarClase(clase, consolidadas);
		}
	}

	private void verificarTipoDeclarado(Tipo tipo, int nroLinea) throws ExcepcionSemantica {
		// Only class types need a declaration; any other Tipo passes.
		if (tipo instanceof TipoClase && obtenerEntradaClase(tipo.getNombreTipo()) == null) {
			throw new ExcepcionSemantica("Error Semantico: El tipo '" + tipo.getNombreTipo() + "' no es una Clase declarada.\nError en linea " + nroLinea);
		}
	}

	// Consolida primero la clase padre, de modo que cada clase encuentre lo que hereda.
	private void consolidarClase(EntradaClase clase, LinkedList<EntradaClase> consolidadas) throws ExcepcionSemantica {
		// Returns on a class already done, or on Object and System, which ends the recursion at
		// the root. For example, with C extends B extends A, starting at C consolidates A, then B,
		// then C.
		if (consolidadas.contains(clase) || !clasesUsuario().contains(clase)) {
			return;
		}
		consolidarClase(obtenerEntradaClase(clase.obtenerPadre()), consolidadas);
		clase.consolidarHerencia();
		// Instance variables are checked against the parent only when the parent is not Object.
		if (!clase.obtenerPadre().equals("Object")) {
			clase.controlarVarsInstancia();
		}
		clase.consolidarCtores();
		// A class is marked only after its own consolidation, so a later class that reaches it
		// through its parent chain returns at once.
		consolidadas.add(clase);
	}

	private LinkedList<EntradaClase> clasesUsuario() {
		// A fresh list is built on each call, so removing the predefined classes leaves
		// tablaClases intact.
		LinkedList<EntradaClase> clases = new LinkedList<EntradaClase>(tablaClases.values());
		clases.remove(obtenerEntradaClase("Object"));
		clases.remove(obtenerEntradaClase("System"));
		return clases;
	}

	/**
	 * Returns the first user class in declaration order that declares main, or null.
	 */
	private String claseMain() {
		for (EntradaClase clase : clasesUsuario()) {
			if (clase.tieneMetodoMain()) {
				return clase.getNombre();
			}
		}
		return null;
	}

	// ---------------------------------------------------------------- Chequeo y generacion de codigo

	public void checkClases(GeneracionCI COD) throws ExcepcionSemantica {
		// The preamble initializes the heap, reserves the this cell that every method frame
		// expects, calls main and halts. claseMain is not null here because consolidar has already
		// required a main.
		COD.GEN(".CODE");
		COD.GEN("PUSH lsimple_heap_init", "Se apila la rutina de inicializacion del heap");
		COD.GEN("CALL", "Se inicializa el heap");
		COD.GEN("RMEM", 1, "Se reserva lugar para el this ficticio de main");
		COD.GEN("PUSH lMet" + claseMain() + "_main", "Se apila la direccion del metodo main");
		COD.GEN("CALL", "Se invoca al metodo main");
		COD.GEN("HALT", "Fin del programa");

		COD.GEN("lsimple_heap_init: RET 0", "Inicializacion del heap: no hace nada");

		// malloc reads the requested cell count with LOAD 3 and stores the new block's reference,
		// heap limit plus 1, in cell 4. It then moves the limit by the count: with the limit at
		// 100 and 3 cells requested, the reference is 101 and the new limit is 103. RET 1 drops
		// the argument.
		COD.GEN("lsimple_malloc: LOADFP", "Rutina malloc: recibe la cantidad de celdas a reservar");
		COD.GEN("LOADSP");
		COD.GEN("STOREFP");
		COD.GEN("LOADHL", "Se apila el limite del heap");
		COD.GEN("PUSH 1");
		COD.GEN("ADD", "La primera celda libre del heap es la referencia al nuevo bloque");
		COD.GEN("STORE", 4, "Se guarda el resultado");
		COD.GEN("LOADHL");
		COD.GEN("LOAD", 3, "Se apila la cantidad de celdas pedidas");
		COD.GEN("ADD");
		COD.GEN("STOREHL", "Se mueve el limite del heap");
		COD.GEN("STOREFP");
		COD.GEN("RET", 1, "Se libera el argumento de malloc");

		// Each System routine uses the same frame layout as a user method: its argument is loaded
		// with LOAD 4, and read stores its value with STORE 4.
		generarRutinaSystem(COD, "read", "READ", "STORE 4");
		generarRutinaSystem(COD, "printB", "LOAD 4", "BPRINT");
		generarRutinaSystem(COD, "printC", "LOAD 4", "CPRINT");
		generarRutinaSystem(COD, "printI", "LOAD 4", "IPRINT");
		generarRutinaSystem(COD, "printS", "LOAD 4", "SPRINT");
		generarRutinaSystem(COD, "println", "PRNLN");
		generarRutinaSystem(COD, "printBln", "LOAD 4", "BPRINT", "PRNLN");
		generarRutinaSystem(COD, "printCln", "LOAD 4", "CPRINT", "PRNLN");
		generarRutinaSystem(COD, "printIln", "LOAD 4", "IPRINT", "PRNLN");
		generarRutinaSystem(COD, "printSln", "LOAD 4", "SPRINT", "PRNLN");

		// claseActual must be set before checkClase, because checkMetodo compares each method's
		// declaring class against it.
		for (EntradaClase clase : clasesUsuario()) {
			setClaseActual(clase.getNombre());
			clase.setCOD(COD);
			clase.checkClase();
		}
	}

	// Rutina de un metodo de System, con el registro de activacion de cualquier metodo.
	private void generarRutinaSystem(GeneracionCI COD, String nombreMetodo, String... instrucciones) {
		COD.GEN("lMetSystem_" + nombreMetodo + ": LOADFP", "Rutina del metodo '" + nombreMetodo + "' de System");
		COD.GEN("LOADSP");
		COD.GEN("STOREFP");
		for (String instruccion : instrucciones) {
			COD.GEN(instruccion);
		}
		COD.GEN("STOREFP");
		COD.GEN("RET", getTablaMetCtor("System").get(nombreMetodo).getTablaArgsFormales().size() + 1, "Se liberan los argumentos y el this ficticio");
	}

	// ---------------------------------------------------------------- Consultas de los nodos del AST

	public String getClaseActual() {
		return claseActual;
	}

	public void setClaseActual(String nombreClase) {
		claseActual = nombreClase;
	}

	public String getMetodoActual() {
		return metodoActual;
	}

	public void setMetodoActual(String nombreMetodo) {
		metodoActual = nombreMetodo;
	}

	public Hashtable<String, EntradaMetCtor> getTablaMetCtor(String nombreClase) {
		return obtenerEntradaClase(nombreClase).getTablaMetCtor();
	}

	public Hashtable<String, EntradaAtributo> getTablaVarsInstancia(String nombreClase) {
		return obtenerEntradaClase(nombreClase).getTablaVarsInstancia();
	}

	public void insertarEntradaMetodoCompleta(String nombreClase, EntradaMet metodo) throws ExcepcionSemantica {
		obtenerEntradaClase(nombreClase).insertarEntradaMetodoCompleta(metodo);
	}

	public boolean esCtor(String nombre) {
		// True only for a class in the table that has a constructor.
		return obtenerEntradaClase(nombre) != null && obtenerEntradaClase(nombre).tieneCtor();
	}

	public String esMetodoDeAlgunaClase(String nombreMetodo) {
		// Searches every class in table order, Object and System first, and returns the first one
		// declaring the name. When none does, it returns a fixed message rather than null.
		for (EntradaClase clase : tablaClases.values()) {
			if (clase.getTablaMetCtor().get(nombreMetodo) != null) {
				return clase.getNombre();
			}
		}
		return "No esta definido en ninguna clase";
	}

	public boolean esMetodoDeClase(String nombreClase, String nombreMetodo) {
		return obtenerEntradaClase(nombreClase) != null && getTablaMetCtor(nombreClase).get(nombreMetodo) != null;
	}

	public Tipo recuperarTipoRetornoMetodo(String nombreClase, String nombreMetodo) {
		return getTablaMetCtor(nombreClase).get(nombreMetodo).getTipoRetorno();
	}

	/**
	 * Resolves a name by trying locals first, then arguments, then instance variables, and returns
	 * one of four tag strings that recuperarTipoVariable accepts. The method must exist in the
	 * class.
	 */
	public String variableDeclarada(String nombreClase, String nombreMetodo, String nombre) {
		if (esVarLocal(nombreClase, nombreMetodo, nombre)) {
			return "esVarLocal";
		}
		if (esArgFormal(nombreClase, nombreMetodo, nombre)) {
			return "esArgFormal";
		}
		if (esVarInstancia(nombreClase, nombre)) {
			return "esVarInstancia";
		}
		return "variableNoDeclarada";
	}

	public String recuperarTipoVariable(String nombreClase, String nombreMetodo, String nombre, String lugarDeclaracion) {
		EntradaAtributo variable = null;
		if (lugarDeclaracion.equals("esVarLocal")) {
			variable = getTablaMetCtor(nombreClase).get(nombreMetodo).getTablaVarsLocales().get(nombre);
		} else if (lugarDeclaracion.equals("esArgFormal")) {
			variable = getTablaMetCtor(nombreClase).get(nombreMetodo).getTablaArgsFormales().get(nombre);
		} else if (lugarDeclaracion.equals("esVarInstancia")) {
			variable = getTablaVarsInstancia(nombreClase).get(nombre);
		}
		return variable == null ? null : variable.getTipo().getNombreTipo();
	}

	public boolean esVarLocal(String nombreClase, String nombreMetodo, String nombre) {
		return getTablaMetCtor(nombreClase).get(nombreMetodo).getTablaVarsLocales().get(nombre) != null;
	}

	public boolean esArgFormal(String nombreClase, String nombreMetodo, String nombre) {
		return getTablaMetCtor(nombreClase).get(nombreMetodo).getTablaArgsFormales().get(nombre) != null;
	}

	public boolean esVarInstancia(String nombreClase, String nombre) {
		return getTablaVarsInstancia(nombreClase).get(nombre) != null;
	}

	public boolean esEstatico(String nombreClase, String nombreMetodo) {
		return "static".equals(getTablaMetCtor(nombreClase).get(nombreMetodo).getModMetodo());
	}

	/**
	 * Works in metodoActual, so that must be the method being checked. A name found nowhere fails,
	 * and so does an instance variable used from a static method, as in v = 1 inside static main.
	 */
	public String buscarTipoId(String nombre, int nroLinea, String nombreClase) throws ExcepcionSemantica {
		String lugarDeclaracion = variableDeclarada(nombreClase, metodoActual, nombre);
		if (lugarDeclaracion.equals("variableNoDeclarada")) {
			throw new ExcepcionSemantica("Error Semantico: El metodo '" + metodoActual + "' de la clase '" + nombreClase + "' asigno la variable \n"
					+ "no declarada '" + nombre + "' en la linea " + nroLinea + ".");
		}
		if (lugarDeclaracion.equals("esVarInstancia") && esEstatico(nombreClase, metodoActual)) {
			throw new ExcepcionSemantica("Error Semantico: El metodo estatico '" + metodoActual + "' de la clase '" + nombreClase
					+ "' intento asignar la variable de instancia '" + nombre + "' en la linea " + nroLinea + ".");
		}
		return recuperarTipoVariable(nombreClase, metodoActual, nombre, lugarDeclaracion);
	}

	/**
	 * Types are compared by name. literalNull conforms to any class in the table, including
	 * Object, but not to int, which has no entry. Otherwise the walk goes up the ancestors of
	 * tipoOrigen: for B extends A, B conforms to A and to whatever lies above A. A does not
	 * conform to B, because the walk never goes down.
	 */
	public boolean controlConformidadTipos(String tipoOrigen, String tipoDestino) {
		if (tipoOrigen.equals(tipoDestino)) {
			return true;
		}
		if (tipoOrigen.equals("literalNull") && obtenerEntradaClase(tipoDestino) != null) {
			return true;
		}
		EntradaClase clase = obtenerEntradaClase(tipoOrigen);
		while (clase != null && clase.obtenerPadre() != null) {
			if (clase.obtenerPadre().equals(tipoDestino)) {
				return true;
			}
			clase = obtenerEntradaClase(clase.obtenerPadre());
		}
		return false;
	}
}
