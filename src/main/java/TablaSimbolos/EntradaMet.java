/*
 * Method entry that adds a return type and a modifier string to the shared method data.
 * controlarModMetodo and controlarRetorno are called on the redefining method, with the inherited
 * method as argument. Each throws ExcepcionSemantica reporting this entry's line when the two
 * differ.
 */
package TablaSimbolos;

import AnalizadorSintactico.ExcepcionSemantica;

public class EntradaMet extends EntradaMetCtor{

	private Tipo tipoRetorno;
	private String modMetodo;

	public EntradaMet(String nombreMet, Tipo tipoMet, String modMet, int nroLinea, String nombreClase){
		super(nombreMet,nroLinea,nombreClase);
		tipoRetorno = tipoMet;
		modMetodo = modMet;
	}

	@Override
	public String getModMetodo(){
		return modMetodo;
	}

	@Override
	public Tipo getTipoRetorno(){
		return tipoRetorno;
	}
	
	/**
	 * Modifiers are compared as plain strings; the error message shows the inherited method's
	 * modifier as the expected one.
	 */
	public void controlarModMetodo(String claseActual, String clasePadre, EntradaMet metodo) throws ExcepcionSemantica {
		String nombreMet = metodo.getNombreMetodo();
		String metodoModMet = metodo.getModMetodo();
		
		if(modMetodo.equals(metodoModMet)==false){
			throw new ExcepcionSemantica("Error Semantico: La clase '"+claseActual+"' intento sobrescribir el metodo '"+nombreMet+"' de su clase ancestro '"+clasePadre+"' \npero el modificador del metodo no se corresponde con el esperado: '"+metodoModMet+"'.\n" + "Error en linea "+nroLinea);
		}
	
	}
	/**
	 * Return types match only by type name, so any return type with a different name is rejected.
	 */
	public void controlarRetorno(String claseActual, String clasePadre, EntradaMet metodo) throws ExcepcionSemantica {
		String nombreMet = metodo.getNombreMetodo();
		String metodoTipoRetorno = metodo.getTipoRetorno().getNombreTipo();
		
		if(tipoRetorno.getNombreTipo().equals(metodoTipoRetorno)==false){
			throw new ExcepcionSemantica("Error Semantico: La clase '"+claseActual+"' intento sobrescribir el metodo '"+nombreMet+"' de su clase ancestro '"+clasePadre+"' \npero el tipo de retorno no se corresponde con el esperado: '"+metodoTipoRetorno+"'.\n" + "Error en linea "+nroLinea);
		}
	
	}


}
