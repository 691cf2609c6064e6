/*
 * Checks the layout of the generated CeIVM code for a two-class program: the preamble, VTs in
 * declaration order with Punto's methods between the two VTs, frame prologues and epilogues with
 * the right counts, and the malloc and System routines. A failed compilation must write no output
 * file.
 */
package AnalizadorSemantico;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import AnalizadorSintactico.ExcepcionSemantica;

import Principal.Compilacion;
import Principal.Principal;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

class GeneracionCITest {

	private static final String PROGRAMA = "class Punto {\n"
			+ "	var int x;\n"
			+ "	Punto(int a, int b) { x = a + b; }\n"
			+ "	dynamic int getX() { return x; }\n"
			+ "	static int doble(int n) { return n * 2; }\n"
			+ "}\n"
			+ "class Main {\n"
			+ "	static void main()\n"
			+ "		var Punto p;\n"
			+ "		var int i;\n"
			+ "		var char c;\n"
			+ "	{\n"
			+ "		p = new Punto(1, 2);\n"
			+ "		c = 'z';\n"
			+ "		for (i = 0; i < 3; i + 1) (System.printIln(i));\n"
			+ "		if (p.getX() == 3) (System.printSln(\"tres\")); else (System.printSln(\"otro\"));\n"
			+ "		i = System.read();\n"
			+ "		(System.printIln(Punto.doble(i)));\n"
			+ "	}\n"
			+ "}\n";

	// El metodo empieza con su etiqueta y el prologo, y termina (antes de la etiqueta siguiente) con el epilogo.
	private static int assertMetodo(List<String> codigo, String etiqueta, int locales, int ret) {
		int inicio = Compilacion.assertSecuencia(codigo, 0, etiqueta + ": NOP", "LOADFP", "LOADSP", "STOREFP", "RMEM " + locales);
		// fin ends one past the epilogue, at the next line starting with lMet or VT_ or at the
		// end, so subList(fin - 3, fin) holds the method's last three lines; inicio is returned
		// for ordering checks.
		int fin = inicio + 1;
		while (fin < codigo.size() && !codigo.get(fin).startsWith("lMet") && !codigo.get(fin).startsWith("VT_")) {
			fin++;
		}
		assertEquals(List.of("FMEM " + locales, "STOREFP", "RET " + ret), codigo.subList(fin - 3, fin), etiqueta);
		return inicio;
	}

	@Test
	void unProgramaCompletoTienePreambuloVTsYMetodosEnOrden() throws Exception {
		List<String> codigo = Compilacion.compilar(PROGRAMA);
		// The first six lines are the preamble from checkClases, with main's label taken from
		// class Main.
		assertEquals(List.of("PUSH lsimple_heap_init", "CALL", "RMEM 1", "PUSH lMetMain_main", "CALL", "HALT"), codigo.subList(0, 6));
		int vtPunto = codigo.indexOf(codigo.stream().filter(l -> l.startsWith("VT_Punto: DW ")).findFirst().orElseThrow());
		int vtMain = codigo.indexOf("VT_Main: DW lMetMain_main");
		assertTrue(6 < vtPunto && vtPunto < vtMain, "VTs: " + vtPunto + ", " + vtMain);
		// RET counts are arguments plus one: Punto(int, int) gives 3, getX gives 1 and doble gives
		// 2. None of these methods has locals.
		for (int metodo : new int[] {assertMetodo(codigo, "lMetPunto_Punto", 0, 3), assertMetodo(codigo, "lMetPunto_getX", 0, 1), assertMetodo(codigo, "lMetPunto_doble", 0, 2)}) {
			assertTrue(vtPunto < metodo && metodo < vtMain);
		}
		// x = a + b en el constructor: a es el argumento 1 de 2 (LOAD 5), b el 2 (LOAD 4).
		Compilacion.assertSecuencia(codigo, codigo.indexOf("lMetPunto_Punto: NOP"), "LOAD 5", "LOAD 4", "ADD", "LOAD 3", "SWAP", "STOREREF 1");
		// main has three locals (p, i and c) and no arguments, hence RMEM 3 and RET 1.
		assertTrue(vtMain < assertMetodo(codigo, "lMetMain_main", 3, 1));
		for (String instruccion : List.of("PUSH 'z'", "PUSH lMetSystem_printIln", "PUSH lMetSystem_printSln", "PUSH lMetSystem_read", "PUSH lMetPunto_Punto", "PUSH lsimple_malloc")) {
			assertTrue(codigo.contains(instruccion), instruccion);
		}
		assertTrue(codigo.stream().anyMatch(l -> l.endsWith(": DW \"tres\", 0")), "literal String");
	}

	@Test
	void rutinasDeMallocYDeSystem() throws Exception {
		List<String> codigo = Compilacion.compilar("class A {\n	static void main() { }\n}\n");
		Compilacion.assertSecuencia(codigo, 0, "lsimple_heap_init: RET 0");
		Compilacion.assertSecuencia(codigo, 0, "lsimple_malloc: LOADFP", "LOADSP", "STOREFP", "LOADHL", "PUSH 1", "ADD", "STORE 4",
				"LOADHL", "LOAD 3", "ADD", "STOREHL", "STOREFP", "RET 1");
		Compilacion.assertSecuencia(codigo, 0, "lMetSystem_printI: LOADFP", "LOADSP", "STOREFP", "LOAD 4", "IPRINT", "STOREFP", "RET 2");
		Compilacion.assertSecuencia(codigo, 0, "lMetSystem_printSln: LOADFP", "LOADSP", "STOREFP", "LOAD 4", "SPRINT", "PRNLN", "STOREFP", "RET 2");
		// read has no argument, so it stores READ's value in cell 4 and returns with RET 1.
		Compilacion.assertSecuencia(codigo, 0, "lMetSystem_read: LOADFP", "LOADSP", "STOREFP", "READ", "STORE 4", "STOREFP", "RET 1");
	}

	@Test
	void unaCompilacionFallidaNoDejaArchivoDeSalida() throws Exception {
		Path dir = Files.createTempDirectory("minijava");
		Path entrada = dir.resolve("Error.java");
		Path salida = dir.resolve("salida.ceiasm");
		// c = 1 assigns an int to a char, which fails while checkClases checks the bodies, before
		// escribirArchivo is reached.
		Files.writeString(entrada, PROGRAMA.replace("c = 'z';", "c = 1;"));
		assertThrows(ExcepcionSemantica.class, () -> Principal.compilar(entrada.toString(), salida.toString()));
		assertFalse(Files.exists(salida));
	}
}
