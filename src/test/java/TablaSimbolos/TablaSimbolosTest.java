/*
 * Compiles small sources through Compilacion to test semantic rules and object layout. Rejected
 * sources must raise ExcepcionSemantica with a message that starts with "Error Semantico" and
 * contains an expected fragment, often the offending line. Accepted sources are checked through
 * their VT entries and the code emitted for one method.
 */
package TablaSimbolos;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import AnalizadorSintactico.ExcepcionSemantica;

import Principal.Compilacion;

import java.util.List;

import org.junit.jupiter.api.Test;

class TablaSimbolosTest {

	/**
	 * A parameterless main with an empty body, so the sources don't fail for lacking main.
	 */
	private static final String MAIN = "	static void main() { }\n";

	private static String assertErrorSemantico(String fuente, String parte) {
		String mensaje = Compilacion.error(ExcepcionSemantica.class, fuente);
		assertTrue(mensaje.startsWith("Error Semantico") && mensaje.contains(parte), mensaje);
		return mensaje;
	}

	@Test
	void unaDeclaracionRepetidaDetieneLaCompilacionConSuLinea() {
		assertErrorSemantico("class A {\n	var int x;\n" + MAIN + "	var char x;\n}\n", "linea 4");
	}

	@Test
	void reglasDeLasDeclaraciones() {
		assertErrorSemantico("class A {\n" + MAIN + "}\nclass A { }\n", "linea 4");
		assertErrorSemantico("class A {\n" + MAIN + "	dynamic void m() { }\n	dynamic int m() { return 1; }\n}\n", "linea 4");
		assertErrorSemantico("class A {\n" + MAIN + "	dynamic void m(int a, char a) { }\n}\n", "linea 3");
		assertErrorSemantico("class A {\n" + MAIN + "	dynamic void m()\n		var int a;\n		var char a;\n	{ }\n}\n", "linea 5");
		assertErrorSemantico("class A {\n" + MAIN + "	dynamic void m(int a)\n		var int a;\n	{ }\n}\n", "linea 4");
		assertErrorSemantico("class A {\n" + MAIN + "	B() { }\n}\n", "linea 3");
		assertErrorSemantico("class A {\n" + MAIN + "	A() { }\n	A() { }\n}\n", "linea 4");
		// A extends C, C extends B and B extends A; only the word circular is checked, not a line.
		assertErrorSemantico("class A extends C {\n" + MAIN + "}\nclass B extends A { }\nclass C extends B { }\n", "circular");
		// These sources omit MAIN to test the rules on main itself; the fragments are matched
		// literally.
		assertErrorSemantico("class A {\n	dynamic void main() { }\n}\n", "dinamico");
		assertErrorSemantico("class A {\n	static void main(int x) { }\n}\n", "paramatros");
		assertErrorSemantico("class A {\n	dynamic void m() { }\n}\n", "main");
		assertErrorSemantico("class A extends Z {\n" + MAIN + "}\n", "'Z'");
		assertErrorSemantico("class A {\n" + MAIN + "	var Z z;\n}\n", "linea 3");
		// Each override below changes one part of the parent's dynamic void m(int a).
		String padre = "class A {\n" + MAIN + "	dynamic void m(int a) { }\n}\nclass B extends A {\n";
		assertErrorSemantico(padre + "	static void m(int a) { }\n}\n", "modificador");
		assertErrorSemantico(padre + "	dynamic int m(int a) { return a; }\n}\n", "tipo de retorno");
		assertErrorSemantico(padre + "	dynamic void m(char a) { }\n}\n", "argumentos formales");
		assertErrorSemantico(padre + "	dynamic void m(int a, int b) { }\n}\n", "argumentos formales");
	}

	@Test
	void laSubclaseHeredaLosOffsetsDeSuPadre() throws Exception {
		List<String> codigo = Compilacion.compilar("class A {\n"
				+ "	var int x;\n"
				+ "	dynamic int getX() { return x; }\n"
				+ "	dynamic void m() { }\n"
				+ MAIN
				+ "}\n"
				+ "class B extends A {\n"
				+ "	var int y;\n"
				+ "	dynamic void m() { }\n"
				+ "	dynamic int n() { return y; }\n"
				+ "}\n"
				+ "class C extends B {\n"
				+ "	var int z;\n"
				+ "	dynamic void m() { }\n"
				+ "	dynamic int leer() { return x + z; }\n"
				+ "}\n");
		List<String> vtA = Compilacion.vt(codigo, "A");
		List<String> vtB = Compilacion.vt(codigo, "B");
		List<String> vtC = Compilacion.vt(codigo, "C");
		// B and C each add one new method, so each VT grows by one entry, while overriding m
		// reuses its slot.
		assertEquals(vtA.size() + 1, vtB.size());
		assertEquals(vtB.size() + 1, vtC.size());
		for (int i = 0; i < vtA.size(); i++) {
			// Inherited offsets keep their labels, except m, which takes the overriding class's
			// label.
			assertEquals(vtA.get(i).equals("lMetA_m") ? "lMetB_m" : vtA.get(i), vtB.get(i), "offset " + i + " de " + vtB);
		}
		for (int i = 0; i < vtB.size(); i++) {
			assertEquals(vtB.get(i).equals("lMetB_m") ? "lMetC_m" : vtB.get(i), vtC.get(i), "offset " + i + " de " + vtC);
		}
		assertEquals("lMetC_leer", vtC.get(vtB.size()));
		// x (heredada de A) esta en el offset 1 del CIR; z, despues de las de A y B, en el 3.
		int leer = Compilacion.assertSecuencia(codigo, 0, "lMetC_leer: NOP");
		// Each operand is read with LOADREF at its field offset, x first and then z, before ADD.
		Compilacion.assertSecuencia(codigo, leer, "LOAD 3", "LOADREF 1", "LOAD 3", "LOADREF 3", "ADD");
	}
}
