package AnalizadorSemantico;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * <code>GeneracionCI</code> Acumula el codigo CeIVM generado, una instruccion por linea,
 * hasta que la compilacion termina bien y se escribe en el archivo de salida.
 */
public class GeneracionCI {

	private StringBuilder codigo = new StringBuilder();
	private int numLabel = 0;

	public void GEN(String instruccion) {
		codigo.append(instruccion).append('\n');
	}

	public void GEN(String instruccion, String comentario) {
		GEN(instruccion + " ; " + comentario);
	}

	public void GEN(String instruccion, int n, String comentario) {
		GEN(instruccion + " " + n, comentario);
	}

	public String generarNumLabel() {
		numLabel++;
		return String.valueOf(numLabel);
	}

	public void escribirArchivo(String rutaSalida) throws IOException {
		Files.write(Paths.get(rutaSalida), codigo.toString().getBytes(StandardCharsets.UTF_8));
	}
}
