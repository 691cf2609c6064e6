/*
 * Drives a whole compilation from the command line. The parser reads the source through the lexer
 * and fills the symbol table, consolidar resolves inheritance, and checkClases checks every body
 * while emitting CeIVM code into an in-memory buffer. Any lexical, syntactic or semantic error is
 * printed and the process exits with status 1.
 */
package Principal;

import AnalizadorLexico.AnalizadorLex;
import AnalizadorLexico.ExcepcionLexico;

import AnalizadorSemantico.GeneracionCI;

import AnalizadorSintactico.AnalizadorSintacticoSemantico;
import AnalizadorSintactico.ExcepcionSemantica;
import AnalizadorSintactico.ExcepcionSintactico;

import TablaSimbolos.TablaSimbolos;

import java.io.IOException;

/**
 * <code>Principal</code> Compila un archivo fuente MiniJava a codigo CeIVM:
 * java -jar minijava.jar &lt;fuente&gt; &lt;salida.ceiasm&gt;
 */
public class Principal {

	public static void compilar(String entrada, String salida) throws ExcepcionLexico, ExcepcionSintactico, ExcepcionSemantica, IOException {
		AnalizadorLex lex = new AnalizadorLex(entrada);
		TablaSimbolos ts = new TablaSimbolos();
		new AnalizadorSintacticoSemantico(lex, ts).analizarSintaxis();
		ts.consolidar();
		GeneracionCI cod = new GeneracionCI();
		ts.checkClases(cod);
		// Writing comes last, so a compilation that throws leaves no output file behind.
		cod.escribirArchivo(salida);
	}

	public static void main(String[] args) {
		if (args.length != 2) {
			System.err.println("Uso: java -jar minijava.jar <fuente> <salida.ceiasm>");
			System.exit(1);
		}
		try {
			compilar(args[0], args[1]);
		} catch (ExcepcionLexico | ExcepcionSintactico | ExcepcionSemantica e) {
			System.err.println(e.getMessage());
			System.exit(1);
		} catch (IOException e) {
			System.err.println("Error de entrada/salida: " + e);
			System.exit(1);
		}
		System.out.println("Compilacion exitosa: codigo CeIVM escrito en " + args[1]);
	}
}
