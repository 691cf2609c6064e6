/*
 * Compiles a one-class program through Compilacion and checks how its generated instructions
 * begin.
 */
package Principal;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class PrincipalTest {

	@Test
	void compilaUnProgramaYEscribeElPreambuloYElMain() throws Exception {
		List<String> codigo = Compilacion.compilar("class Hola {\n"
				+ "	static void main()\n"
				+ "		var int x;\n"
				+ "	{\n"
				+ "		x = 6 * 7;\n"
				+ "		(System.printIln(x));\n"
				+ "	}\n"
				+ "}\n");
		// The first six instructions must match exactly and in order; main's label and frame setup
		// are then searched from position 6 onward.
		assertEquals(List.of("PUSH lsimple_heap_init", "CALL", "RMEM 1", "PUSH lMetHola_main", "CALL", "HALT"), codigo.subList(0, 6));
		Compilacion.assertSecuencia(codigo, 6, "lMetHola_main: NOP", "LOADFP", "LOADSP", "STOREFP", "RMEM 1");
	}
}
