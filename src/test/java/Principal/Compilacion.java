package Principal;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Compila fuentes MiniJava de prueba con Principal.compilar, como lo hace el programa. */
public final class Compilacion {

	private Compilacion() {
	}

	/** Compila el fuente y devuelve las instrucciones de la salida, sin comentarios ni directivas .CODE/.DATA. */
	public static List<String> compilar(String fuente) throws Exception {
		// Each call gets its own temporary directory, so every test compiles its own Prueba.java
		// and writes its own output.
		Path dir = Files.createTempDirectory("minijava");
		Path entrada = dir.resolve("Prueba.java");
		Path salida = dir.resolve("salida.ceiasm");
		Files.writeString(entrada, fuente);
		Principal.compilar(entrada.toString(), salida.toString());
		List<String> codigo = new ArrayList<String>();
		for (String linea : Files.readAllLines(salida)) {
			// Only text from " ;" on is dropped as a comment; a ';' with no space before it stays
			// in the instruction.
			int comentario = linea.indexOf(" ;");
			linea = (comentario >= 0 ? linea.substring(0, comentario) : linea).trim();
			if (!linea.equals(".CODE") && !linea.equals(".DATA")) {
				codigo.add(linea);
			}
		}
		return codigo;
	}

	/** El mensaje del error de tipo {@code tipo} con que se detiene la compilacion del fuente. */
	public static String error(Class<? extends Exception> tipo, String fuente) {
		return assertThrows(tipo, () -> compilar(fuente), fuente).getMessage();
	}

	/** Las instrucciones aparecen seguidas en el codigo, a partir de la posicion {@code desde}. */
	public static int assertSecuencia(List<String> codigo, int desde, String... instrucciones) {
		// The search starts at desde, and the returned index counts from the start of codigo.
		int i = Collections.indexOfSubList(codigo.subList(desde, codigo.size()), Arrays.asList(instrucciones));
		assertTrue(i >= 0, "falta la secuencia " + Arrays.toString(instrucciones) + " en\n" + String.join("\n", codigo));
		return desde + i;
	}

	/** Las entradas de la VT de la clase, en orden de offset. */
	public static List<String> vt(List<String> codigo, String clase) {
		for (String linea : codigo) {
			// Only the first line with this prefix is used.
			if (linea.startsWith("VT_" + clase + ": DW ")) {
				List<String> etiquetas = new ArrayList<String>();
				for (String etiqueta : linea.substring(("VT_" + clase + ": DW ").length()).split(",")) {
					etiquetas.add(etiqueta.trim());
				}
				return etiquetas;
			}
		}
		// A missing VT fails the test instead of returning an empty list.
		throw new AssertionError("falta la VT de " + clase);
	}
}
