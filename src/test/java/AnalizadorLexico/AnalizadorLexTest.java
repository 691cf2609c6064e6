/*
 * Checks lexical errors through full compilations. Each bad source must fail with a message that
 * starts with Error Lexico and ends with its line. A source that uses every comment form, literal
 * and operator must compile into the matching instructions.
 */
package AnalizadorLexico;

import static org.junit.jupiter.api.Assertions.assertTrue;

import AnalizadorSintactico.ExcepcionSintactico;

import Principal.Compilacion;

import java.util.List;

import org.junit.jupiter.api.Test;

class AnalizadorLexTest {

	private static final String MAIN = "class A {\n	static void main()\n		var boolean b;\n		var char c;\n		var String s;\n	{\n";

	private static void assertErrorLexico(String fuente, int linea) {
		String mensaje = Compilacion.error(ExcepcionLexico.class, fuente);
		assertTrue(mensaje.startsWith("Error Lexico") && mensaje.endsWith("linea " + linea), mensaje);
	}

	@Test
	void unCaracterInvalidoDetieneLaCompilacionConSuLinea() {
		assertErrorLexico("class A {\n	static void main() {\n		#\n	}\n}\n", 3);
	}

	@Test
	void reglasDeError() {
		assertErrorLexico(MAIN + "		b = true & false;\n	}\n}\n", 7);
		assertErrorLexico(MAIN + "		b = true | false;\n	}\n}\n", 7);
		assertErrorLexico(MAIN + "		s = \"sin cerrar;\n	}\n}\n", 7);
		assertErrorLexico(MAIN + "		c = '';\n	}\n}\n", 7);
		assertErrorLexico(MAIN + "		c = 'ab';\n	}\n}\n", 7);
		assertErrorLexico(MAIN + "	}\n	/* sin cerrar\n}\n", 8);
	}

	@Test
	void comentariosLiteralesYOperadoresCompilanYLasLineasSeCuentan() throws Exception {
		String cuerpo = "	// comentario de linea\n"
				+ "	/* comentario\n"
				+ "	   de bloque */\n"
				+ "		var int i;\n"
				+ "	{\n"
				+ "		i = (1 + 2 - 3 * 4 / 5 % 6);\n"
				+ "		b = !(i == 1) && (i != 2) || (i < 3) && (i > 4) && (i <= 5) && (i >= -6);\n"
				+ "		c = 'a'; // comentario al final\n"
				+ "		c = '\\n';\n"
				+ "		s = \"texto\";\n";
		String fuente = MAIN.replace("	{\n", "") + cuerpo;
		List<String> codigo = Compilacion.compilar(fuente + "	}\n}\n");
		for (String instruccion : List.of("ADD", "SUB", "MUL", "DIV", "MOD", "EQ", "NE", "LT", "GT", "LE", "GE", "AND", "OR", "NOT", "NEG", "PUSH 'a'", "PUSH '\\n'")) {
			assertTrue(codigo.contains(instruccion), instruccion);
		}
		assertTrue(codigo.stream().anyMatch(l -> l.endsWith(": DW \"texto\", 0")), "literal String");

		String mensaje = Compilacion.error(ExcepcionSintactico.class, fuente + "		i = ;\n	}\n}\n");
		assertTrue(mensaje.endsWith("linea 16"), mensaje);
	}
}
