/*
 * Keeps the symbol-table entry of a method or constructor: its formal arguments and local
 * variables in declaration order, its body block, and the frame offsets used by code generation.
 * Each verificar method has to run before the matching insertar one, because put on a repeated
 * name silently replaces the earlier entry. Offsets come from the setearOffset methods.
 * checkMetodo needs setTS and setCOD first; it checks the body and then wraps the body's code in a
 * frame prologue and epilogue.
 */
package TablaSimbolos;

import AST.NodoBloque;

import AnalizadorSemantico.GeneracionCI;

import AnalizadorSintactico.ExcepcionSemantica;

import java.util.Iterator;
import java.util.LinkedHashMap;

public abstract class EntradaMetCtor {

	private String nombreMet;
	private String nombreClase;
	protected int nroLinea;
	private int offset;

	private LinkedHashMap<String, EntradaArgFormal> tablaArgsFormales;
	private LinkedHashMap<String, EntradaVarLocal> tablaVarsLocales;
	private NodoBloque cuerpo;

	private TablaSimbolos TS;
	private GeneracionCI COD;

	public EntradaMetCtor(String nombreMet, int nroLinea, String nombreClase) {
		this.nombreMet = nombreMet;
		this.nroLinea = nroLinea;
		this.nombreClase = nombreClase;
		offset = -1;
		tablaArgsFormales = new LinkedHashMap<String, EntradaArgFormal>();
		tablaVarsLocales = new LinkedHashMap<String, EntradaVarLocal>();
	}

	public abstract String getModMetodo();

	public abstract Tipo getTipoRetorno();

	public int nroLinea() {
		return nroLinea;
	}

	public String getNombreMetodo() {
		return nombreMet;
	}

	public String getNombreClaseMetodo() {
		return nombreClase;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setTS(TablaSimbolos tablaSimb) {
		TS = tablaSimb;
	}

	public void setCOD(GeneracionCI cod) {
		COD = cod;
	}

	public LinkedHashMap<String, EntradaArgFormal> getTablaArgsFormales() {
		return tablaArgsFormales;
	}

	public LinkedHashMap<String, EntradaVarLocal> getTablaVarsLocales() {
		return tablaVarsLocales;
	}

	public void insertarEntradaArgFormal(String nombreArg, Tipo tipo, int nroLinea) {
		tablaArgsFormales.put(nombreArg, new EntradaArgFormal(nombreArg, tipo, nroLinea));
	}

	public void insertarEntradaVarLocal(String nombreVar, Tipo tipo, int nroLinea) {
		tablaVarsLocales.put(nombreVar, new EntradaVarLocal(nombreVar, tipo, nroLinea));
	}

	public void insertarCuerpo(NodoBloque bloque) {
		cuerpo = bloque;
	}

	public void verificarArgFormalRepetido(String nombreArg, int nroLinea) throws ExcepcionSemantica {
		if (tablaArgsFormales.get(nombreArg) != null) {
			throw new ExcepcionSemantica("Error Semantico: Ya existe otro argumento formal con el mismo nombre en el metodo '" + nombreMet + "' de la Clase " + nombreClase + ".\n"
					+ "Argumento formal repetido: '" + nombreArg + "' en linea " + nroLinea);
		}
	}

	/**
	 * Rejects a name already used by another local or by any formal argument of the same method,
	 * so a local can never shadow an argument.
	 */
	public void verificarVarLocalRepetida(String nombreVar, int nroLinea) throws ExcepcionSemantica {
		if (tablaVarsLocales.get(nombreVar) != null) {
			throw new ExcepcionSemantica("Error Semantico: Ya existe otra variable local con el mismo nombre en el metodo '" + nombreMet + "' de la Clase " + nombreClase + ".\n"
					+ "Variable local repetida: '" + nombreVar + "' en linea " + nroLinea);
		}
		if (tablaArgsFormales.get(nombreVar) != null) {
			throw new ExcepcionSemantica("Error Semantico: La variable local '" + nombreVar + "' del metodo '" + nombreMet + "' de la Clase " + nombreClase
					+ " tiene el mismo nombre que un argumento formal.\nError en linea " + nroLinea);
		}
	}

	/**
	 * Compares this overriding method with the ancestor's method metodo. It checks the argument
	 * count first, then the type names pair by pair in declaration order; for example m(int, char)
	 * against m(int, boolean) fails at the second pair. Because the size test comes first and &&
	 * short-circuits, the ancestor iterator is never advanced past its end when the counts differ.
	 * The error reports this method's line.
	 */
	public void controlarParametros(String claseActual, String clasePadre, EntradaMetCtor metodo) throws ExcepcionSemantica {
		String nombreMet = metodo.getNombreMetodo();
		boolean iguales = tablaArgsFormales.size() == metodo.getTablaArgsFormales().size();
		Iterator<EntradaArgFormal> argsPadre = metodo.getTablaArgsFormales().values().iterator();
		for (EntradaArgFormal arg : tablaArgsFormales.values()) {
			iguales = iguales && arg.getTipo().getNombreTipo().equals(argsPadre.next().getTipo().getNombreTipo());
		}
		if (!iguales) {
			throw new ExcepcionSemantica("Error Semantico: La clase '" + claseActual + "' intento sobrescribir el metodo '" + nombreMet + "' de su clase ancestro '" + clasePadre + "' \npero los argumentos formales no se corresponden con los esperados en cantidad y tipo.\n" + "Error en linea " + nroLinea);
		}
	}

	/**
	 * Numbers arguments from the count down to 1 in declaration order, so m(a, b) gives a offset 2
	 * and b offset 1.
	 */
	public void setearOffsetArgsFormales() {
		int i = tablaArgsFormales.size();
		for (EntradaArgFormal arg : tablaArgsFormales.values()) {
			arg.setOffset(i);
			i--;
		}
	}

	/**
	 * Numbers locals 0, -1, -2 and so on in declaration order; with three locals the last one gets
	 * -2.
	 */
	public void setearOffsetVarsLocales() {
		int i = 0;
		for (EntradaVarLocal var : tablaVarsLocales.values()) {
			var.setOffset(i);
			i--;
		}
	}

	public void imprimirArgsFormales() {
		for (EntradaArgFormal arg : tablaArgsFormales.values()) {
			System.out.println("ARGFORMAL '" + arg.getNombre() + "' OFFSET: " + arg.getOffset());
		}
	}

	public void imprimirVarsLocales() {
		for (EntradaVarLocal var : tablaVarsLocales.values()) {
			System.out.println("VARLOCAL '" + var.getNombre() + "' OFFSET: " + var.getOffset());
		}
	}

	/**
	 * Runs only in the class that declares the method, and checks the whole body before emitting
	 * any code for it. It then emits the label lMet<class>_<method>, for example lMetPunto_getX,
	 * followed by the prologue, the body's code and the epilogue.
	 */
	public void checkMetodo() throws ExcepcionSemantica {
		// Un metodo heredado ya se chequea y se genera en la clase que lo declara.
		if (!nombreClase.equals(TS.getClaseActual())) {
			return;
		}
		// With no body nothing is checked, and the frame holds only the prologue and the epilogue.
		if (cuerpo != null) {
			cuerpo.setTS(TS);
			cuerpo.chequeoSentenciasNodo();
		}
		int cantVarsLocales = tablaVarsLocales.size();
		COD.GEN(".CODE");
		COD.GEN("lMet" + nombreClase + "_" + nombreMet + ": NOP");
		COD.GEN("LOADFP", "Se apila el enlace dinamico del metodo '" + nombreMet + "'");
		COD.GEN("LOADSP");
		COD.GEN("STOREFP", "El FP apunta al nuevo registro de activacion");
		// RMEM here and FMEM below use the same local count, so the stack is back at the frame
		// base before STOREFP.
		COD.GEN("RMEM", cantVarsLocales, "Se reserva lugar para las variables locales del metodo '" + nombreMet + "'");
		if (cuerpo != null) {
			cuerpo.setCOD(COD);
			cuerpo.generarCI();
		}
		COD.GEN(".CODE");
		COD.GEN("FMEM", cantVarsLocales, "Se liberan las variables locales del metodo '" + nombreMet + "'");
		COD.GEN("STOREFP", "Se restaura el FP del llamador");
		// RET pops the arguments plus one cell for this, whatever the modifier: a static method
		// with one argument gets RET 2.
		COD.GEN("RET", tablaArgsFormales.size() + 1, "Se liberan los argumentos y el this del metodo '" + nombreMet + "'");
	}
}
