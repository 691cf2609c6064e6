/*
 * Constructor entry: it has no modifier and no return type, so both getters return null.
 */
package TablaSimbolos;

public class EntradaCtor extends EntradaMetCtor {

    public EntradaCtor(String nombreMet, int nroLinea, String nombreClase) {
        super(nombreMet, nroLinea, nombreClase);
    }

    @Override
    public String getModMetodo() {

        return null;
    }

    @Override
    public Tipo getTipoRetorno() {
        return null;
    }
}
