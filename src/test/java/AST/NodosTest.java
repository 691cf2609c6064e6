/*
 * Checks that semantic errors in method bodies stop the compilation at the right source line, that
 * calls are checked against the receiver's class, and that statements produce the expected CeIVM
 * lines. Sources are built as strings. Compilacion.error supplies the message of the expected
 * exception, and Compilacion.compilar supplies the generated lines.
 */
package AST;

import static org.junit.jupiter.api.Assertions.assertTrue;

import AnalizadorSintactico.ExcepcionSemantica;

import Principal.Compilacion;

import java.util.List;

import org.junit.jupiter.api.Test;

class NodosTest {

	private static void assertErrorSemantico(String cuerpoMain, String otros, String parte) {
		String fuente = "class A {\n	var int v;\n	static void main()\n		var int i;\n		var A a;\n	{\n" + cuerpoMain + "	}\n" + otros + "}\n";
		String mensaje = Compilacion.error(ExcepcionSemantica.class, fuente);
		assertTrue(mensaje.startsWith("Error Semantico") && mensaje.contains(parte), mensaje);
	}

	@Test
	void unErrorDeTiposEnUnCuerpoDetieneLaCompilacionConSuLinea() {
		assertErrorSemantico("		i = 'c';\n", "", "linea 7");
	}

	@Test
	void reglasDeLosCuerpos() {
		assertErrorSemantico("		a = 3;\n", "", "linea 7");
		assertErrorSemantico("		while (i) i = 1;\n", "", "linea 7");
		assertErrorSemantico("", "	dynamic void m() {\n		return 1;\n	}\n", "linea 9");
		assertErrorSemantico("", "	dynamic int m() {\n		return;\n	}\n", "linea 9");
		assertErrorSemantico("", "	dynamic int m() {\n		return true;\n	}\n", "linea 9");
		assertErrorSemantico("		a = this;\n", "", "linea 7");
		assertErrorSemantico("		i = v;\n", "", "linea 7");
		assertErrorSemantico("		v = 1;\n", "", "linea 7");
		assertErrorSemantico("		(m());\n", "	dynamic void m() { }\n", "linea 7");
		assertErrorSemantico("		(m(1, 2));\n", "	static void m(int x) { }\n", "linea 7");
		assertErrorSemantico("		(m(true));\n", "	static void m(int x) { }\n", "linea 7");
		assertErrorSemantico("		i = j;\n", "", "linea 7");
		assertErrorSemantico("		(System.printIln(j));\n", "", "linea 7");
		assertErrorSemantico("		a = new i();\n", "", "linea 7");
	}

	@Test
	void lasLlamadasEncadenadasSeChequeanContraLaClaseDelReceptor() throws Exception {
		String clases = "class C {\n	dynamic void m(boolean x) { }\n	dynamic C k() { return this; }\n}\n"
				+ "class B {\n	dynamic int m(int x) { return x; }\n	dynamic B k() { return this; }\n}\n";
		String main = "class A {\n	static void main()\n		var B b;\n		var int i;\n	{\n";
		Compilacion.compilar(clases + main + "		i = b.m(1) + b.k().m(2) + new B().m(3) + (b).k().m(4);\n	}\n}\n");
		String mensaje = Compilacion.error(ExcepcionSemantica.class, clases + main + "		(b.m(true));\n	}\n}\n");
		assertTrue(mensaje.contains("Clase 'B'") && mensaje.contains("linea 14"), mensaje);
	}

	@Test
	void elNullConformaACualquierClaseYUnObjectNoBajaAUnaSubclase() throws Exception {
		Compilacion.compilar("class A {\n	static void main()\n		var A a;\n		var Object o;\n	{\n		a = null;\n		o = a;\n	}\n}\n");
		assertErrorSemantico("", "	dynamic A m(Object o) {\n		return o;\n	}\n", "linea 9");
	}

	@Test
	void codigoDeWhileReturnSentenciaSimpleYLlamadasDirectas() throws Exception {
		List<String> codigo = Compilacion.compilar("class A {\n"
				+ "	var int v;\n"
				+ "	static void main()\n"
				+ "		var int i;\n"
				+ "	{\n"
				+ "		while (i > 0) i = i - 1;\n"
				+ "		(i);\n"
				+ "		(estatico(i));\n"
				+ "	}\n"
				+ "	static int estatico(int n) { return n + 1; }\n"
				+ "	dynamic void dinamico() { (sumar(v)); }\n"
				+ "	dynamic int sumar(int a) { return a; }\n"
				+ "}\n");
		List<String> vt = Compilacion.vt(codigo, "A");
		// Keeps the digits between the label prefix and the first underscore, so
		// lCondWhile3_main_A: NOP gives 3; label numbers come from GeneracionCI's single counter.
		String numero = codigo.stream().filter(l -> l.startsWith("lCondWhile")).findFirst().orElseThrow().replaceAll("\\D+(\\d+)_.*", "$1");
		// Local i sits at offset 0, the first local's offset, and the simple statement (i) loads
		// it and discards it with POP.
		Compilacion.assertSecuencia(codigo, 0, "lCondWhile" + numero + "_main_A: NOP", "LOAD 0", "PUSH 0", "GT", "BF lEndWhile" + numero + "_main_A",
				"LOAD 0", "PUSH 1", "SUB", "STORE 0", "JUMP lCondWhile" + numero + "_main_A", "lEndWhile" + numero + "_main_A: NOP",
				"LOAD 0", "POP",
				"RMEM 1", "RMEM 1", "SWAP", "LOAD 0", "SWAP", "PUSH VT_A", "LOADREF " + vt.indexOf("lMetA_estatico"), "CALL", "POP");
		// n, the only argument, is read with LOAD 4 and the result is stored with STORE 5; RET 2
		// frees n and this.
		Compilacion.assertSecuencia(codigo, 0, "lMetA_estatico: NOP", "LOADFP", "LOADSP", "STOREFP", "RMEM 0",
				"LOAD 4", "PUSH 1", "ADD", "STORE 5", "FMEM 0", "STOREFP", "RET 2");
		Compilacion.assertSecuencia(codigo, 0, "lMetA_dinamico: NOP", "LOADFP", "LOADSP", "STOREFP", "RMEM 0",
				"LOAD 3", "RMEM 1", "SWAP", "LOAD 3", "LOADREF 1", "SWAP", "DUP", "LOADREF 0", "LOADREF " + vt.indexOf("lMetA_sumar"), "CALL", "POP");
	}
}
