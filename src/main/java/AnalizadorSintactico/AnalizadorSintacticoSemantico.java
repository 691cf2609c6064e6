/*
 * Parses a MiniJava-style source by recursive descent with one token of lookahead, checking
 * declarations against the symbol table and building statement and expression trees for each
 * method and constructor body. analizarSintaxis loads the first token and starts at Inicial, which
 * descends through classes, members, types, statements and expressions. Each rule picks its
 * production by testing lookAhead with comparar and consumes tokens with match, which moves the
 * consumed token into tokenActual. Class and member rules store the current class and method names
 * in fields, so later rules for attributes, formal arguments and bodies know where to file their
 * entries in TS. Declared names are checked with a verificar call just before the matching
 * insertar call, and each body tree is handed to TS once its closing brace has been matched.
 */
package AnalizadorSintactico;

import AST.NodoAsignacion;
import AST.NodoBloque;
import AST.NodoCreacion;
import AST.NodoExpBinaria;
import AST.NodoExpUnaria;
import AST.NodoExpresion;
import AST.NodoFor;
import AST.NodoId;
import AST.NodoIfConElse;
import AST.NodoIfSinElse;
import AST.NodoInvocacion;
import AST.NodoLiteral;
import AST.NodoLlamada;
import AST.NodoLlamadaDirecta;
import AST.NodoMetodo;
import AST.NodoPrimario;
import AST.NodoPuntoYcoma;
import AST.NodoReturn;
import AST.NodoReturnExp;
import AST.NodoSentencia;
import AST.NodoSentenciaSimple;
import AST.NodoThis;
import AST.NodoWhile;

import AnalizadorLexico.AnalizadorLex;
import AnalizadorLexico.ExcepcionLexico;
import AnalizadorLexico.Token;

import AnalizadorSemantico.GeneracionCI;

import TablaSimbolos.TablaSimbolos;
import TablaSimbolos.Tipo;
import TablaSimbolos.TipoBoolean;
import TablaSimbolos.TipoCaracter;
import TablaSimbolos.TipoClase;
import TablaSimbolos.TipoEntero;
import TablaSimbolos.TipoPrimitivo;
import TablaSimbolos.TipoString;
import TablaSimbolos.TipoVoid;

import java.util.LinkedList;

/**
 * <code>AnalizadorSintacticoSemantico</code> Recibe todos los tokens del analizador
 * léxico y realiza el análisis sintáctico-semántico sobre el archivo de entrada
 * dado. Valida que el archivo de entrada tenga las estructuras definidas por la
 * gramática LL(1) del lenguaje, y realiza las acciones semánticas correspondientes:
 * verificación e inserción de declaraciones en la tabla de símbolos y construcción
 * del AST de los cuerpos de métodos y constructores.
 */

public class AnalizadorSintacticoSemantico {
    // Atributos
    /** Analizador Léxico </p><b>Invariante: analizador_lex</b> != null */
    private AnalizadorLex analizador_lex;
    /**
     * Variable LookAhead
     */
    private Token lookAhead;
    /** Último token leído del archivo de entrada */
    private Token tokenActual;
    
    /**
     * Symbol table shared with the caller. The parser queries it through verificar calls, which
     * may throw ExcepcionSemantica, and fills it with classes, parents, members, arguments, local
     * variables and body trees.
     */
    private TablaSimbolos TS;
    
    private GeneracionCI COD;

    
    /**
     * Name of the class whose body is being parsed. Clase sets it right after the class name is
     * matched, and every member, attribute and argument insertion reads it until the next class
     * begins.
     */
    private String claseActual;
    
    /**
     * Line of that class name. Herencia passes it to the circular-inheritance check, so the error
     * points at the class declaration rather than at the current token.
     */
    private int lineaClaseActual;

    
    /**
     * Name of the method or constructor being parsed. Ctor and Metodo set it before formal
     * arguments, local variables and the body are processed, because all of those key their table
     * entries by claseActual and this name.
     */
    private String metodoActual;
    
    private int lineaMetodoActual;
    
    
    /**
     * Contructor de la clase <code>AnalizadorSintacticoSemantico</code>.
     * @param aLexico <code>AnalizadorLex</code> analizador léxico.
     * @param tablaSimbolos la tabla de símbolos del lenguaje MiniJava.
     */
    public AnalizadorSintacticoSemantico(AnalizadorLex aLexico,
    									TablaSimbolos tablaSimbolos){
        this.analizador_lex=aLexico;  
        // This constructor reads no token itself. The lexer is first consulted in
        // analizarSintaxis, which must be called before any rule runs.
        TS=tablaSimbolos;  
    }
    
    /**
     * Analiza el archivo de entrada validando que concuerde con el orden y los tipos
     * de tokens que describe la gramática y da un mensaje de aprobación del análisis
     * sintáctico si recorre todos los tokens del archivo en un formato correcto.
     * @throws <code>ExcepcionSemantica</code> Si se produce un error semántico al realizar
     * el análisis sintáctico-semántico sobre el archivo de entrada.
     * @throws <code>ExcepcionLexico</code> si se produce un error léxico en el archivo de
     * entrada.
     * @throws <code>ExcepcionSintactico</code> si se produce un error sintáctico en el archivo
     * de entrada.
     */
    public void analizarSintaxis() throws ExcepcionSemantica, ExcepcionLexico, ExcepcionSintactico{
        //Inicializar el primer lookAhead
        //El ultimo token a considerar sera nulo inicialmente
        lookAhead=analizador_lex.obtenerToken(); 
        // tokenActual stays null until the first match. Every rule here reads it only after a
        // match, so it is never read while null.
        tokenActual = null;
        //Inicia el analisis a partir de la regla Inicial.
        Inicial();
    }
    
    /**
     * Requires at least one class. An empty input, whose first lookahead is EOF, is rejected here
     * with a syntax error, whereas ListaClases would accept EOF.
     */
    private void Inicial() throws ExcepcionSintactico, ExcepcionLexico, ExcepcionSemantica{
        //Parsea: 1 class
        if(comparar("class")){
            Clase();
            // Further classes and the final EOF are handled by ListaClases, so Inicial differs
            // from it only in refusing zero classes.
            ListaClases();
        }else{
            throw new ExcepcionSintactico("Error Sintactico: El programa no comienza con una Clase.");
        }
    }
    
    /**
     * Consumes classes one after another by tail recursion until the lookahead is EOF. Each class
     * adds one stack frame, so recursion depth grows with the number of classes.
     */
    private void ListaClases() throws ExcepcionSintactico, ExcepcionLexico, ExcepcionSemantica {
        //Parsea: 2 class
        if(comparar("class")){
            Clase();
            ListaClases();
        }else					//Parsea: 3 EOF
            if(comparar("EOF")){
                // EOF is only tested here, never matched, so the lexer is not asked for anything
                // past the end of the input.
                System.out.println("El analisis sintactico finalizo correctamente");
            }else{
            	// Any token after a complete class other than another class keyword or EOF ends
            	// the analysis here, for example a stray '}'.
            	throw new ExcepcionSintactico("Error Sintactico: Se esperaba EOF pero se encontro '"+lookAhead.getToken()
                              +"' en linea "+lookAhead.getLinea());
        }
    }
    
    private void Clase() throws ExcepcionSintactico, ExcepcionLexico, ExcepcionSemantica {
        //Parsea: 4 class
        match("class");
        match("id");
        // match leaves the class name in tokenActual, so its lexeme and line must be read right
        // after matching id, before another match replaces it.
        claseActual = tokenActual.getLexema();
        lineaClaseActual = tokenActual.getLinea();
        // Insertion happens only if verificarClase returns without throwing, so a rejected class
        // name never gets an entry.
        TS.verificarClase(claseActual, lineaClaseActual);
        TS.insertarEntradaClase(claseActual);
        // Without an extends clause the class gets Object as both parent and ancestor. Either
        // branch therefore records a parent for the class entry.
        if(comparar("extends")){
            Herencia();
        } else {
        	
        	TS.obtenerEntradaClase(claseActual).insertarPadre("Object");
        	TS.obtenerEntradaClase(claseActual).insertarAncestros("Object");
        }
        match("{");
        if(comparar("var") || comparar("id") || comparar("static") || comparar("dynamic"))
        {
        	// This origin string tells ListaDecVars to store the attributes declared here as class
        	// fields. Ctor and Metodo switch it to "Metodo" for their local variables.
        	String Origen_H = "Clase";
        	ListaMiembros(Origen_H);
        }
        // Runs only after every member has been parsed, so any constructor declared anywhere in
        // the class body is already in the table when this check looks at the class.
        TS.verificarCtorDefault(claseActual);
        match("}");
    }
    
    private void Herencia() throws ExcepcionSintactico, ExcepcionLexico, ExcepcionSemantica {
        //Parsea: 6 extends
        match("extends");
        match("id");
        // The parent name is recorded as both ancestor and parent before verificarHerenciaCircular
        // runs. The check that follows therefore sees the new link. For example, when B extends A
        // is parsed, A is already stored as B's parent when B is checked.
        TS.obtenerEntradaClase(claseActual).insertarAncestros(tokenActual.getLexema());
        TS.obtenerEntradaClase(claseActual).insertarPadre(tokenActual.getLexema());
        // lineaClaseActual is passed rather than the line of the parent name, so a reported error
        // points at the class declaration line.
        TS.verificarHerenciaCircular(claseActual,lineaClaseActual);      
    }
    
   
    /**
     * Repeats Miembro while the lookahead can start a member (var, id, static, dynamic). It stops
     * without consuming anything on any other token, leaving the closing brace for Clase to match.
     */
    private void ListaMiembros(String Origen_H) throws ExcepcionSintactico, ExcepcionLexico, ExcepcionSemantica {
        //Parsea: 7 var-id-static-dynamic
        if(comparar("var") || comparar("id") || comparar("static") || comparar("dynamic")){
        	Miembro(Origen_H);
            ListaMiembros(Origen_H);
        }else{
            /*
              Vacio
            */
        }
    }
    
    /**
     * Chooses the member kind from the first token alone: var starts an attribute, an identifier
     * starts a constructor, and static or dynamic start a method.
     */
    private void Miembro(String Origen_H) throws ExcepcionSintactico, ExcepcionLexico, ExcepcionSemantica {
        //Parsea 8: var
        if(comparar("var")){
            Atributo(Origen_H);             
        }else{
            //parsea: 9 id
            if(comparar("id")){
                Ctor(Origen_H);
            }else{
                //Parsea: 10 static-dynamic
                if(comparar("static") || comparar("dynamic")){
                    Metodo(Origen_H);
                }else{
                	throw new ExcepcionSintactico("Error Sintactico: Se esperaba un Atributo,Constructor o Metodo pero se econtro '"
                            +lookAhead.getToken()+"' en linea "+lookAhead.getLinea());
                }
            }
        }
    }
    
    /**
     * Parses var, one type, and a comma-separated list of names ending in ';'. For example, var
     * int a, b; declares both a and b with the same Tipo object.
     */
    private void Atributo(String Origen_H) throws ExcepcionSintactico, ExcepcionLexico, ExcepcionSemantica {
        //Parsea: 11 var
        match("var");
        Tipo tipo_S;
        if(comparar("boolean") || comparar("char") || comparar("int") || comparar("String") || comparar("id"))
        {
            // The type is parsed once here, and that single Tipo instance is passed to every name
            // in the list.
            tipo_S = Tipo();
        } else {
	    	throw new ExcepcionSintactico("Error Sintactico: Se esperaba un Tipo boolean-char-int-String pero se encontro '"
                 +lookAhead.getToken()+"' en linea "+lookAhead.getLinea());
	    }
        // At least one identifier must follow the type, so var int; is rejected here before
        // ListaDecVars runs.
        if(comparar("id")){
        	ListaDecVars(Origen_H,tipo_S);
        	match(";");
        }else{
			throw new ExcepcionSintactico("Error Sintactico: Se esperaba Id pero se encontro '"+lookAhead.getToken()
                                                            +"' en linea "+lookAhead.getLinea());
        }
    }
    
    /**
     * Origen_H decides the scope. "Clase" inserts a class attribute under claseActual; "Metodo"
     * inserts a local variable under claseActual and metodoActual. Callers here pass only these
     * two values.
     */
    private void ListaDecVars(String Origen_H, Tipo tipo_S) throws ExcepcionSintactico, ExcepcionLexico, ExcepcionSemantica {
		//Parsea: 12 id
        if(comparar("id")) {
        	match("id");
        	if(Origen_H.equals("Clase")) {
        		// Each name is verified and inserted before the next comma is read. When the
        		// second a of var int a, a; is verified, the first a is therefore already in the
        		// table.
        		TS.verificarAtributoClase(claseActual, tokenActual.getLexema(), tokenActual.getLinea());
        		TS.insertarEntradaAtributoEnClase(claseActual,tokenActual.getLexema(),tipo_S,tokenActual.getLinea());
        	}
        	if(Origen_H.equals("Metodo")) {
        		TS.verificarAtributoMetodo(claseActual, metodoActual, tokenActual.getLexema(), tokenActual.getLinea());
        		TS.insertarEntradaAtributoEnMetodo(claseActual, metodoActual, tokenActual.getLexema(), tipo_S,tokenActual.getLinea());
        	}
        	// LDV continues the list only when a comma follows. The closing ';' is left for
        	// Atributo to match.
        	LDV(Origen_H,tipo_S);
            }else{
            	throw new ExcepcionSintactico("Error Sintactico: Se esperaba Id pero se encontro '"+lookAhead.getToken()
                        +"' en linea "+lookAhead.getLinea());
        }
	}

	/**
	 * Consumes ',' and re-enters ListaDecVars, so every comma must be followed by another
	 * identifier. Any other token ends the list without being consumed.
	 */
	private void LDV(String Origen_H,Tipo tipo_S) throws ExcepcionSintactico, ExcepcionLexico, ExcepcionSemantica {
        //Parsea: 13 , 
        if(comparar(",")){
            match(",");
            ListaDecVars(Origen_H,tipo_S);
        }else{
            /* vacio */
        }
    }
    
    /**
     * Parses a constructor: its name, formal arguments, optional local variable declarations and a
     * block. The block's tree is attached to the table once its closing brace has been matched.
     */
    private void Ctor(String Origen_H) throws ExcepcionSintactico, ExcepcionLexico, ExcepcionSemantica {
        //Parsea: 14 id
        if(comparar("id")){
            match("id");
            //analizar nombre
            metodoActual =  tokenActual.getLexema();
            TS.verificarEntradaCtor(claseActual, metodoActual, tokenActual.getLinea());
    	   	TS.insertarEntradaCtor(metodoActual, metodoActual, tokenActual.getLinea());
            // A missing '(' is reported here, before any argument parsing starts.
            if(!comparar("(")){
                throw new ExcepcionSintactico("Error Sintactico: Se esperaba '(' pero se encontro '"
				+lookAhead.getToken()+"' en linea "+lookAhead.getLinea());
            }
            ArgsFormales();
            //parsea: 16 var
            if(comparar("var")){
            	// The incoming origin is replaced so that var declarations before the body become
            	// local variables of this constructor rather than class fields.
            	Origen_H = "Metodo";
                VarsLocales(Origen_H);
            }else{
                    /*
                    Vacio
                  */
            }
            //Parsea: 17 {
            if(comparar("{")){
            	// Bloque returns the statements in source order. They are wrapped in a single
            	// NodoBloque and stored as the body under claseActual and metodoActual.
            	LinkedList<NodoSentencia> listaSent = Bloque();
            	TS.insertarCuerpoMetodoCtor(claseActual, metodoActual, new NodoBloque(listaSent));
            }else{
                throw new ExcepcionSintactico("Error Sintactico: Se esperaba '{' pero se encontro '"
				+lookAhead.getToken()+"' en linea "+lookAhead.getLinea());
            }
        }else{
                /*
                Vacio
              */
        }
    }
    
    /**
     * Delegates to ListaAtributos, which accepts zero declarations, so VarsLocales may be called
     * even when no var follows.
     */
    private void VarsLocales(String Origen_H) throws ExcepcionSintactico, ExcepcionLexico, ExcepcionSemantica {
        //Parsea: 19 var
        ListaAtributos(Origen_H);
    }
    
    /**
     * Each var line goes through Atributo with the same origin. The loop ends at the first token
     * that is not var, which for a well-formed body is '{'.
     */
    private void ListaAtributos(String Origen_H) throws ExcepcionSintactico, ExcepcionLexico, ExcepcionSemantica {
        //Parsea: 18 var
        if(comparar("var")){
            Atributo(Origen_H);
            ListaAtributos(Origen_H);
        }else{
                /*
                Vacio
              */
        }
    }
    
    		
    /**
     * Parses modifier, return type, name, formal arguments, local variables and body, registering
     * each piece in the table in that order.
     */
    private void Metodo(String Origen_H) throws ExcepcionSintactico, ExcepcionLexico, ExcepcionSemantica {
        //Parsea: 21 static-dynamic
        if(comparar("static") || comparar("dynamic")){
            // The modifier comes back as the plain string "static" or "dynamic" and is stored with
            // the method entry.
            String modMet = ModMetodo();
            Tipo tipo_S;
            //parsea: 22 id-char-int-String-void-boolean
            if(comparar("id") || comparar("char") || comparar("int") || comparar("String") || comparar("boolean") || comparar("void")){
                // TipoMetodo accepts void in addition to everything Tipo accepts; fields and
                // arguments go through Tipo and so cannot be void.
                tipo_S = TipoMetodo();
                match("id");
                // Set before ArgsFormales so that formal arguments and locals are filed under this
                // method.
                metodoActual =  tokenActual.getLexema();
                TS.verificarMetodoEnClase(claseActual, metodoActual, tokenActual.getLinea());
        	   	TS.insertarEntradaMetodo(claseActual, metodoActual, tipo_S, modMet, tokenActual.getLinea());
                ArgsFormales();
                // Runs after the formal arguments have been inserted, so the check sees this
                // method's complete argument list. It is called for every method with only
                // claseActual as input.
                TS.verificarMainEstaticoYSinArgumentos(claseActual);
                Origen_H = "Metodo";
                // Unlike in Ctor, no var test guards this call. VarsLocales accepts an empty list,
                // so both forms allow zero local declarations.
                VarsLocales(Origen_H);
                // Bloque matches '{' itself, so a method without a body fails there with a message
                // naming '{'.
                LinkedList<NodoSentencia> listaSent = Bloque();
                
                TS.insertarCuerpoMetodoCtor(claseActual, metodoActual, new NodoBloque(listaSent));
            }else{
				throw new ExcepcionSintactico("Error Sintactico: Se esperaba Tipo pero se encontro '"+lookAhead.getToken()
                                                +"' en linea "+lookAhead.getLinea());
            }
        }else{
            throw new ExcepcionSintactico("Error Sintactico: Se esperaba 'static' o 'dynamic' pero se encontro '"+lookAhead.getToken()
                                                +"' en linea "+lookAhead.getLinea());
        }
    }
    
    /**
     * Matches the parentheses around the formal argument list. The list is parsed only when the
     * next token can start a type, so () yields no arguments.
     */
    private void ArgsFormales() throws ExcepcionSintactico, ExcepcionLexico, ExcepcionSemantica {
        //Expecting: 23 (
        match("(");
        //Expecting: 25 char-int-String-id-boolean
        if(comparar("char") || comparar("int") || comparar("String") || comparar("id") || comparar("boolean") ){
            ListaArgsFormales();
        }else{
                /*
                Vacio
              */
        }
        //Expecting: 26 )
        match(")");
    }
    
    /**
     * Requires at least one argument, and LAF then consumes further ', argument' pairs. A trailing
     * comma, as in (int a,), therefore fails here on ')'.
     */
    private void ListaArgsFormales() throws ExcepcionSintactico, ExcepcionLexico, ExcepcionSemantica {
        //Expecting: 25 char-int-String-id-boolean
        if(comparar("char") || comparar("int") || comparar("String") || comparar("id") || comparar("boolean")){
            ArgFormal();
            LAF();      
        }else{
            throw new ExcepcionSintactico("Error Sintactico: Se esperaba Argumento Formal pero se encontro '"
                            +lookAhead.getToken()+"' en la linea "+lookAhead.getLinea());
        }
    }
    
    private void ArgFormal() throws ExcepcionSintactico, ExcepcionLexico, ExcepcionSemantica {
        //parsea: 26 id-char-int-String-boolean
        if(comparar("id") || comparar("char") || comparar("int") || comparar("String")|| comparar("boolean")){
            Tipo tipo_S = Tipo();
            match("id");
            // Each argument is verified and inserted under claseActual and metodoActual as soon as
            // its name is read. For (int a, char a), the second a is verified while the first is
            // already stored.
            TS.verificarArgFormalMetodoCtor(claseActual, metodoActual,tokenActual.getLexema(),tokenActual.getLinea());
            TS.insertarArgFormalMetodoCtor(claseActual, metodoActual, tokenActual.getLexema(),tipo_S,tokenActual.getLinea());
        }else{
			throw new ExcepcionSintactico("Error Sintactico: Se esperaba Tipo pero se encontro '"
                    +lookAhead.getToken()+"' en linea "+lookAhead.getLinea());
        }
    }
    
    /**
     * With no comma nothing is consumed, and ')' is left for ArgsFormales to match.
     */
    private void LAF() throws ExcepcionSintactico, ExcepcionLexico, ExcepcionSemantica {
        //Parsea: 27 ,
        if(comparar(",")){
            match(",");
            //Parsea: 28 char-int-String-id-boolean
            ListaArgsFormales();
        }else{
             /*
             Vacio
             */
        }
    }
    
    /**
     * Returns the modifier word as a string after consuming it. Any other token raises a syntax
     * error.
     */
    private String ModMetodo() throws ExcepcionSintactico, ExcepcionLexico {
        //parsea: 29 static
        if(comparar("static")){
            match("static");
            return "static";
        }else{
        		//parsea: 30 dynamic      
                if(comparar("dynamic")){
                    match("dynamic");
                    return "dynamic";
                }else{
                        throw new ExcepcionSintactico("Error Sintactico: Se esperaba 'static' o 'dynamic' pero se encontro '"
                                        +lookAhead.getToken()+"' en linea "+lookAhead.getLinea());
                	}
            	}
    }
    
    /**
     * Ordinary types are delegated to Tipo; only void is handled here.
     */
    private Tipo TipoMetodo() throws ExcepcionSintactico, ExcepcionLexico {
        //parsea: 32 id-char-int-String-boolean
        if(comparar("id") || comparar("char") || comparar("int") || comparar("String") || comparar("boolean")){
            return Tipo();
        }else{
		        //parsea: 33 void
		        if(comparar("void")){
		            match("void");
		        
		            // tokenActual is the void token just matched, so the TipoVoid carries its
		            // position.
		            return new TipoVoid(tokenActual);
		        }else{
			                throw new ExcepcionSintactico("Error Sintactico: Se esperaba Tipo Metodo pero se encontro '"
			                                +lookAhead.getToken()+"' en linea "+lookAhead.getLinea());
                        }
        }
    }
    
    /**
     * Primitive keywords go to TipoPrimitivo, while an identifier becomes a TipoClase built from
     * its matched token.
     */
    private Tipo Tipo() throws ExcepcionSintactico, ExcepcionLexico {
        //Parsea: 38 char-int-String-boolean
        if(comparar("char") || comparar("int") || comparar("String") || comparar("boolean")){
            return TipoPrimitivo();
        }else{
                //Parsea: 39 id
                if(comparar("id")){
                    match("id");
                    return new TipoClase(tokenActual);
                }else{
                                throw new ExcepcionSintactico("Error Sintactico: Se esperaba Tipo pero se encontro '"
                                                +lookAhead.getToken()+"' en linea "+lookAhead.getLinea());
                }
        }
            
    }
    
    /**
     * Maps each keyword to its type class built from the matched token: boolean, char, String and
     * int. Tipo only calls this when one of these four is the lookahead.
     */
    private TipoPrimitivo TipoPrimitivo() throws ExcepcionSintactico, ExcepcionLexico {
        //Parsea: 34 boolean
        if(comparar("boolean")){
            match("boolean");
            return new TipoBoolean(tokenActual);
        }else{
                //Parsea: 35 char
                if(comparar("char")){
                    match("char");
                    return new TipoCaracter(tokenActual);
                }else{
                        //Parsea: 36 String
                        if(comparar("String")){
                            match("String");
                            return new TipoString(tokenActual);
                        }else{
                                //Parsea: 37 int
                                if(comparar("int")){
                                    match("int");
                                    return new TipoEntero(tokenActual);
                                }else{
					throw new ExcepcionSintactico("Error Sintactico: Se esperaba  '"
                                                +lookAhead.getToken()+"' en linea "+lookAhead.getLinea());
				}
                        }  
                }
        }  
    }
    
    /**
     * Collects the statements between braces into a new list. For {} the list stays empty but is
     * still returned, so callers never receive null.
     */
    private LinkedList<NodoSentencia> Bloque() throws ExcepcionSintactico, ExcepcionLexico {
    	LinkedList<NodoSentencia> listaSent = new LinkedList<NodoSentencia>();
        //Parsea: 40 {
        match("{");                  
        //Parsea: 41 {-;-if-while-for-return-id-(-{-return
        if(comparar(";") || comparar("if") || comparar("while") || comparar("for") || comparar("return") || comparar("id") || comparar("(") || comparar("{") || comparar("return")){
        	ListaSentencias(listaSent);
        }else{
                /* Vacio   */
        }
        match("}");
        return listaSent;
    }
    
    /**
     * Only the form id = Expresion is accepted. The left side is kept as a bare token and the
     * right side as an expression tree.
     */
    private NodoAsignacion Asignacion() throws ExcepcionSintactico, ExcepcionLexico {
        //Parsea: 41 id
        if(comparar("id")){
        	// The identifier is captured from lookAhead before match, because match advances
        	// lookAhead to the following token.
        	Token ladoIzq = lookAhead;
            match("id");
            // The assignment operator is recognised by its token kind "Asignacion", not by its
            // text.
            match("Asignacion");
            NodoExpresion ladoDer = Expresion();
            return new NodoAsignacion(ladoIzq,ladoDer);
        }else
            throw new ExcepcionSintactico("Error Sintactico: Se esperaba Id pero se encontro '"
                                            +lookAhead.getToken()+"' en linea "+lookAhead.getLinea());
    }
    
    /**
     * Entry point for expressions. It checks that the lookahead can start one, then descends from
     * the lowest-precedence level.
     */
    private NodoExpresion Expresion() throws ExcepcionSintactico, ExcepcionLexico {
        //Parsea: 42 !-+-- id-this-char-int-String-null-true-false-new-(
        if(comparar("!")  || comparar("+") || comparar("-") || comparar("id") || comparar("this") || comparar("literal Caracter") || comparar("literal Entero") || comparar("literal String") || comparar("null") || comparar("true") || comparar("false") || comparar("new") || comparar("(")){
        	NodoExpresion exp = Expresion6();
        	return exp;
        }else{
                throw new ExcepcionSintactico("Error Sintactico: Se esperaba una expresion pero se encontro '"
                                                +lookAhead.getToken()+"' en linea "+lookAhead.getLinea());
        }
    }
    
    /**
     * Precedence climbs one method at a time: Expresion6 (||), 5 (&&), 4 (== !=), 3 (< > <= >=), 2
     * (+ -), 1 (* / %), then Expresion0 (unary) and Primario. Lower-numbered operators bind
     * tighter.
     */
    private NodoExpresion Expresion6() throws ExcepcionSintactico, ExcepcionLexico {
        //parsea 43 !-+- id-this-char-int-String-null-true-false-new-(
        if(comparar("!")  || comparar("+") || comparar("-") || comparar("id") || comparar("this") || comparar("literal Caracter") || comparar("literal Entero") || comparar("literal String") || comparar("null") || comparar("true") || comparar("false") || comparar("new") || comparar("(")){
        	NodoExpresion exp5 = Expresion5();
        	NodoExpresion restoExp6 = RestoExpresion6(exp5);      	
            return restoExp6;
        }else{
            throw new ExcepcionSintactico("Error Sintactico: Se esperaba una expresion pero se encontro '"
                                            +lookAhead.getToken()+"' en linea "+lookAhead.getLinea()); 
        }
    }
    
    /**
     * Builds a left-associative tree by passing the tree built so far as arbol_H. For a || b || c
     * it returns Bin(Bin(a,||,b),||,c).
     */
    private NodoExpresion RestoExpresion6(NodoExpresion arbol_H) throws ExcepcionSintactico, ExcepcionLexico {
        //Parsea: 44 ||
        if(comparar("||")){
        	Token opPrec6 = OpPrec6();
        	NodoExpresion exp5 = Expresion5();
            NodoExpresion expBin = new NodoExpBinaria(arbol_H,opPrec6,exp5);
            return RestoExpresion6(expBin);
        }else{
                //Parsea: 45 !-id-this-int-String-(-char-new-null-true-false-,-)-;
                if(comparar("!") || comparar("id") || comparar("this") || comparar("literal Entero") || comparar("literal Caracter") || comparar("literal String") || comparar("(") || comparar("new") || comparar("null") || comparar("true") || comparar("false") || comparar(",") || comparar(")") || comparar(";")){
                    // The listed tokens are the only ones allowed to follow an || chain. Any other
                    // token, such as '}', is reported as a syntax error instead of ending the
                    // expression.
                    return arbol_H;
                }else{
                    throw new ExcepcionSintactico("Error Sintactico: Se esperaba una expresion pero se encontro '"
                                                    +lookAhead.getToken()+"' en linea "+lookAhead.getLinea());
            	}
        }
    }
      
    private NodoExpresion Expresion5() throws ExcepcionSintactico, ExcepcionLexico {
        //Parsea: 46 !-id-this-int-String-(-char-new-null-true-false,-+-
        if(comparar("!")  || comparar("+") || comparar("-") || comparar("id") || comparar("this") || comparar("literal Caracter") || comparar("literal Entero") || comparar("literal String") || comparar("null") || comparar("true") || comparar("false") || comparar("new") || comparar("(")){
        	NodoExpresion exp4 = Expresion4();
            NodoExpresion restoExp5 = RestoExpresion5(exp4);
            return restoExp5; 
        }else{
            throw new ExcepcionSintactico("Error Sintactico: Se esperaba una expresion pero se encontro '"
                                            +lookAhead.getToken()+"' en linea "+lookAhead.getLinea());
        }
    }
    
    /**
     * Accumulates && operands the same way as RestoExpresion6. || is in the follow list because an
     * && chain may be followed by an || that the level above handles.
     */
    private NodoExpresion RestoExpresion5(NodoExpresion arbol_H) throws ExcepcionSintactico, ExcepcionLexico {
        //Parsea: 47 &&
        if(comparar("&&")){
            Token opPrec5 = OpPrec5();
            NodoExpresion exp4 = Expresion4();
            NodoExpresion expBin = new NodoExpBinaria(arbol_H,opPrec5,exp4);
            return RestoExpresion5(expBin); 
        }else{
            //Parsea: 48 ||-!-id-this-int-String-(-char-new-null-true-false-,-)-;
            if(comparar("||") || comparar("!") || comparar("id") || comparar("this") || comparar("literal Entero") || comparar("literal Caracter") || comparar("literal String") || comparar("(") || comparar("new") || comparar("null") || comparar("true") || comparar("false") || comparar(",") || comparar(")") || comparar(";")){
                return arbol_H;
            }else{
                 throw new ExcepcionSintactico("Error Sintactico: Se esperaba una expresion pero se encontro '"
                                                +lookAhead.getToken()+"' en linea "+lookAhead.getLinea());
            }
        }
    }
      
    private NodoExpresion Expresion4() throws ExcepcionSintactico, ExcepcionLexico {
        //Parsea: 49 !-+-- id-this-char-int-String-null-false-true-new-(
        if(comparar("!")  || comparar("+") || comparar("-") || comparar("id") || comparar("this") || comparar("literal Caracter") || comparar("literal Entero") || comparar("literal String") || comparar("null") || comparar("true") || comparar("false") || comparar("new") || comparar("(")){
            NodoExpresion exp3 = Expresion3();
            NodoExpresion restoExp4 = RestoExpresion4(exp3);
            return restoExp4; 
        }else{
            throw new ExcepcionSintactico("Error Sintactico: Se esperaba una expresion pero se encontro '"
                                            +lookAhead.getToken()+"' en linea "+lookAhead.getLinea());
        }
    }
    
    /**
     * == and != chain from left to right, so a == b != c becomes Bin(Bin(a,==,b),!=,c).
     */
    private NodoExpresion RestoExpresion4(NodoExpresion arbol_H) throws ExcepcionSintactico, ExcepcionLexico {
        //Parsea: 50 ==-!=
        if(comparar("==") || comparar("!=")){
            Token opPrec4 = OpPrec4();
            NodoExpresion exp3 = Expresion3();
            NodoExpresion expBin = new NodoExpBinaria(arbol_H,opPrec4,exp3);
            return RestoExpresion4(expBin); 
        }else{
            //Parsea: 51 &&-||-!-id-this-int-String-(-char-new-null-true-false,-)-;
            if(comparar("&&") || comparar("||") || comparar("!") || comparar("id") || comparar("this") || comparar("literal Entero") || comparar("literal Caracter") || comparar("literal String") || comparar("(") || comparar("new") || comparar("null") || comparar("true") || comparar("false") || comparar(",") || comparar(")") || comparar(";")){
                return arbol_H;
            }else{
                throw new ExcepcionSintactico("Error Sintactico: Se esperaba una expresion pero se encontro '"
                                            +lookAhead.getToken()+"' en linea "+lookAhead.getLinea());
            }
        }
    }
    
    private NodoExpresion Expresion3() throws ExcepcionSintactico, ExcepcionLexico {
        //Parsea: 52 !-+-- id-this-char-int-String-null-true-false-new-(
        if(comparar("!")  || comparar("+") || comparar("-") || comparar("id") || comparar("this") || comparar("literal Caracter") || comparar("literal Entero") || comparar("literal String") || comparar("null") || comparar("true") || comparar("false") || comparar("new") || comparar("(")){
            NodoExpresion exp2 = Expresion2();
            NodoExpresion restoExp3 = RestoExpresion3(exp2);
            return restoExp3; 
        }else{
            throw new ExcepcionSintactico("Error Sintactico: Se esperaba una expresion pero se encontro '"
                                            +lookAhead.getToken()+"' en linea "+lookAhead.getLinea());
        }
    }
    
    /**
     * Unlike the other levels this does not recurse, so one relational operator is taken at most.
     * In a < b < c, control returns to RestoExpresion4 with '<' as lookahead; '<' is not in its
     * follow list, so it throws.
     */
    private NodoExpresion RestoExpresion3(NodoExpresion arbol_H) throws ExcepcionSintactico, ExcepcionLexico {
        //Parsea: 53 >-<-<=->=
        if(comparar(">") || comparar("<") || comparar(">=") || comparar("<=")){
            Token opPrec3 = OpPrec3();
            NodoExpresion exp2 = Expresion2();
            return new NodoExpBinaria(arbol_H,opPrec3,exp2); 
        }else{
            //Parsea: 54 &&-||-==-!=-!-id-this-int-char-String-(-new-null-true-false-,-)-;
            if(comparar("==") || comparar("!=") || comparar("&&") || comparar("||") || comparar("!") || comparar("id") || comparar("this") || comparar("literal Entero") || comparar("literal Caracter") || comparar("literal String") || comparar("(") || comparar("new") || comparar("null") || comparar("true") || comparar("false") || comparar(",") || comparar(")") || comparar(";")){
            return arbol_H;
            }else{
                throw new ExcepcionSintactico("Error Sintactico: Se esperaba una expresion pero se encontro '"
                                            +lookAhead.getToken()+"' en linea "+lookAhead.getLinea());
            }
        }
    }
    
    private NodoExpresion Expresion2() throws ExcepcionSintactico, ExcepcionLexico {
        //Parsea: 55 !-+-- id-this-char-int-String-null-true-false-new-(
        if(comparar("!")  || comparar("+") || comparar("-") || comparar("id") || comparar("this") || comparar("literal Caracter") || comparar("literal Entero") || comparar("literal String") || comparar("null") || comparar("true") || comparar("false") || comparar("new") || comparar("(")){
            NodoExpresion exp1 = Expresion1();
            NodoExpresion restoExp2 = RestoExpresion2(exp1);
            return restoExp2; 
        }else{
            throw new ExcepcionSintactico("Error Sintactico: Se esperaba una expresion pero se encontro '"
                                            +lookAhead.getToken()+"' en linea "+lookAhead.getLinea());
        }
    }
      
    /**
     * a - b - c yields Bin(Bin(a,-,b),-,c), which evaluates as (a - b) - c. With a=10, b=3, c=2
     * that gives 5 rather than 9.
     */
    private NodoExpresion RestoExpresion2(NodoExpresion arbol_H) throws ExcepcionSintactico, ExcepcionLexico {
        //Parsea: 56 +-
        if(comparar("+") || comparar("-")){
            Token opPrec2 = OpPrec2();
            NodoExpresion exp1 = Expresion1();
            NodoExpresion expBin = new NodoExpBinaria(arbol_H,opPrec2,exp1); 
            return RestoExpresion2(expBin);
        }else{
            //Parsea: 57 *-/-%-<->-<=->=-==-!=-&&-||-!-id-this-int-(-new-null-true-false-,-)-;
            if(comparar("*") || comparar("/") || comparar("%") ||comparar("<") || comparar(">") || comparar("<=") || comparar(">=") || comparar("==") || comparar("!=") || comparar("&&") || comparar("||") || comparar("!") || comparar("id") || comparar("this") || comparar("literal Entero") || comparar("literal Caracter") || comparar("literal String") || comparar("(") || comparar("new") || comparar("null") || comparar("true") || comparar("false") || comparar(",") || comparar(")") || comparar(";")){
                return arbol_H;
            }else{
                throw new ExcepcionSintactico("Error Sintactico: Se esperaba una expresion pero se encontro '"
                                            +lookAhead.getToken()+"' en linea "+lookAhead.getLinea()); 
            }
        }
    }
    
    private NodoExpresion Expresion1() throws ExcepcionSintactico, ExcepcionLexico {
        //Parsea: 58 !-+-- id-this-char-int-String-null-true-false-new-(
        if(comparar("!")  || comparar("+") || comparar("-") || comparar("id") || comparar("this") || comparar("literal Caracter") || comparar("literal Entero") || comparar("literal String") || comparar("null") || comparar("true") || comparar("false") || comparar("new") || comparar("(")){
            NodoExpresion exp0 = Expresion0();
            NodoExpresion restoExp1 = RestoExpresion1(exp0);
            return restoExp1; 
        }else{
            throw new ExcepcionSintactico("Error Sintactico: Se esperaba una expresion pero se encontro '"
                                            +lookAhead.getToken()+"' en linea "+lookAhead.getLinea());
        }
    }
    
    /**
     * Multiplicative chain. Each right operand comes from Expresion0, so -a * b becomes
     * Bin(Unary(-,a),*,b), with the unary minus binding tighter.
     */
    private NodoExpresion RestoExpresion1(NodoExpresion arbol_H) throws ExcepcionSintactico, ExcepcionLexico {
        //Parsea: 59 *-/-%
        if(comparar("*") || comparar("/") || comparar("%")){
            Token opPrec1 = OpPrec1();
            NodoExpresion exp0 = Expresion0();
            NodoExpresion expBin = new NodoExpBinaria(arbol_H,opPrec1,exp0);
            return RestoExpresion1(expBin);
        }else{
            //Parsea: 60 +-&&-||-<-<=->->===-==!=!-id-this-int-String-(-new-null-true-false-,-)-;
            if(comparar("!") || comparar("id") || comparar("this") || comparar("+") || comparar("-") || comparar("&&") || comparar("||") || comparar("<") || comparar(">") || comparar("<=") || comparar(">=") || comparar("==") || comparar("!=") || comparar("literal Entero") || comparar("literal Caracter") || comparar("literal String") || comparar("(") || comparar("new") || comparar("null") || comparar("true") || comparar("false") || comparar(",") || comparar(")") || comparar(";")){
                return  arbol_H;
            }else{
                throw new ExcepcionSintactico("Error Sintactico: Se esperaba una expresion pero se encontro '"
                                            +lookAhead.getToken()+"' en linea "+lookAhead.getLinea());
            }
        }
    }
    
    /**
     * Unary operators nest by recursion, so - - x gives Unary(-,Unary(-,x)). Without a unary
     * operator, parsing falls through to Primario.
     */
    private NodoExpresion Expresion0() throws ExcepcionSintactico, ExcepcionLexico {
        //parsea: 61 !-+--
        if(comparar("!")  || comparar("+") || comparar("-")){
            Token opUnario = OperadorUnario();
            NodoExpresion exp0 = Expresion0();
            return new NodoExpUnaria(opUnario,exp0);
        }else{
                //parsea: 62 id-this-char-int-String-null-true-false-new-(
                if(comparar("id")  || comparar("this") || comparar("literal Caracter") || comparar("literal Entero") || comparar("literal String") || comparar("null") || comparar("true") || comparar("false") || comparar("new") || comparar("(")){
                    NodoExpresion primario = Primario();
                    return primario;
                }else{
                        throw new ExcepcionSintactico("Error Sintactico: Se esperaba una expresion pero se encontro '"
                                                        +lookAhead.getToken()+"' en linea "+lookAhead.getLinea());
                   }
         }
        
    }
    
    /**
     * Picks the statement kind from the first token and returns the matching tree node.
     */
    private NodoSentencia Sentencia() throws ExcepcionSintactico, ExcepcionLexico {
    	NodoSentencia resultado;
        //Parsea: 63 ;
        if(comparar(";")){
            match(";");
            // An empty statement still produces a node, so it takes a place in the enclosing
            // block's list.
            return new NodoPuntoYcoma();
        }else{
                //Parsea: 64 id
                if(comparar("id")){
                    // A statement that starts with an identifier must be an assignment. After the
                    // name, Asignacion requires the Asignacion token, so foo(); does not parse in
                    // this form.
                    resultado = Asignacion();
                    match(";");
                    return resultado;
                }else{
                        //Parsea: 65 (
                        if(comparar("(")){
                            // An expression statement must be wrapped in parentheses and end with
                            // ';', as in (obj.m()); and becomes a NodoSentenciaSimple.
                            match("(");
                            resultado = new NodoSentenciaSimple(Expresion());
                            match(")");
                            match(";");
                            return resultado;
                        }else{
                                //Parsea: 66 if
                                if(comparar("if")){
                                	match("if");
                                	// The line is read right after matching if, while tokenActual
                                	// is still the if keyword, and is stored in the node.
                                	int lineaIf = tokenActual.getLinea();
                                    match("(");
                                    NodoExpresion cond = Expresion();
                                    match(")");
                                    NodoSentencia sentIf = Sentencia();
                                    // RestoSentencia returns null when no else follows. The nested
                                    // Sentencia runs its own RestoSentencia first, so in if (a) if
                                    // (b) x=1; else x=2; the else binds to the inner if.
                                    NodoIfConElse nodoIfElse = RestoSentencia(cond,sentIf);
                                    if (nodoIfElse == null) {
                                    	return new NodoIfSinElse(cond,sentIf,lineaIf);
                                    } else {
                                    	return nodoIfElse;
                                    }
                                    
                                }else{
                                    //parsea 67 while
                                    if(comparar("while")){
                                        match("while");
                                        // As with if, the line stored in the node is that of the
                                        // while keyword.
                                        int lineaWhile = tokenActual.getLinea();
                                        match("(");
                                        NodoExpresion exp = Expresion();
                                        match(")");
                                        NodoSentencia sent = Sentencia();
                                        return new NodoWhile(exp,sent,lineaWhile);
                                    }else{
                                            //Parsea: 68 for
                                            if(comparar("for")){
                                                match("for");
                                            	int lineaFor = tokenActual.getLinea();
                                                match("(");
                                                // The for header takes an assignment, a condition,
                                                // and a third part that is a general Expresion
                                                // rather than an assignment, separated by two ';'
                                                // tokens.
                                                NodoAsignacion inicializacion = Asignacion();
                                                match(";");
                                                NodoExpresion condicion = Expresion();
                                                match(";");
                                                NodoExpresion incremento = Expresion();
                                                match(")");
                                                NodoSentencia sentencia = Sentencia();
                                                return new NodoFor(inicializacion,condicion,incremento,sentencia,lineaFor);
                                            }else{
                                                    //Parsea: 69 {
                                                    if(comparar("{")){
                                                    	// A nested block becomes a NodoBloque that sits in
                                                    	// the outer list as a single statement.
                                                    	LinkedList<NodoSentencia> listaSentencias = Bloque();
                                                        return new NodoBloque(listaSentencias);
                                                    }else{
                                                    	  //Parsea: 70 return
                                                    	if(comparar("return")) {
                                                    		// The return token is saved before matching so the
                                                    		// node keeps its position. return; builds NodoReturn
                                                    		// and return e; builds NodoReturnExp.
                                                    		Token retorno = lookAhead;
                                                    		match("return");
                                                    		//Parsea: return ;
                                                    		if(comparar(";")) {
	                                                    		match(";");
	                                                    		return new NodoReturn(retorno);                                                    			
                                                    		//Parsea: return Expresion ;
                                                    		} else {
                                                    			NodoExpresion exp = Expresion();
                                                    			match(";");
                                                    			return new NodoReturnExp(retorno,exp);
                                                    		}
                                                    	}else{
                                                                    throw new ExcepcionSintactico("Error Sintactico: Se esperaba una sentencia pero se encontro '"
                                                                                    +lookAhead.getToken()+"' en linea "+lookAhead.getLinea());
                                                    		}
                                                        }
                                            }
                                    }
                    
                            }
                    }
            }
        }
    }
    
    
    /**
     * Returns the complete if-else node, or null so that Sentencia builds NodoIfSinElse itself.
     * The line stored is that of the else keyword.
     */
    private NodoIfConElse RestoSentencia(NodoExpresion condicion, NodoSentencia sentenciaIf) throws ExcepcionSintactico, ExcepcionLexico {
        //Parsea: 71 else
        if(comparar("else")){
            match("else");
            int lineaElse = tokenActual.getLinea();
            NodoSentencia sentenciaElse = Sentencia();
            return new NodoIfConElse(condicion,sentenciaIf,sentenciaElse,lineaElse);
        }else{
            //Parsea: 72 sin else
                    return null;
        }
    }
    
    /**
     * Appends statements to the caller's list in source order until the lookahead cannot start a
     * statement. The '}' that stops it is left for Bloque.
     */
    private void ListaSentencias(LinkedList<NodoSentencia> listaSent) throws ExcepcionSintactico, ExcepcionLexico {
        //Parsea: 73 id-(-if-while-for-{-;-return
        if(comparar(";") || comparar("if") || comparar("while") || comparar("for") || comparar("return") || comparar("id") || comparar("(") || comparar("{") || comparar("return")){
            NodoSentencia sent = Sentencia();
            listaSent.add(sent);
            ListaSentencias(listaSent);
        }
    }
    
    /**
     * Handles the operands: this, literals, a parenthesised expression, object creation with new,
     * and identifiers with their optional call chains.
     */
    private NodoPrimario Primario() throws ExcepcionSintactico, ExcepcionLexico {
        //Parsea: 75 this
        if(comparar("this")){
            Token This = lookAhead;
            match("this");
            return new NodoThis(This);
        }else{
            //Parsea: 76 null-literal entero-caracter-String-true-false
            if(comparar("null") || comparar("literal Entero") || comparar("literal Caracter") || comparar("literal String") || comparar("true") || comparar("false")){
                NodoPrimario literal = Literal();
                return literal;
            }else{
                    //Parsea: 77 (
                    if(comparar("(")){
                        match("(");
                        NodoExpresion exp = Expresion();
                        match(")");
                        // A parenthesised expression may be followed by a chain of .name(args)
                        // calls. Both branches build NodoInvocacion, with or without the call
                        // list.
                        if(comparar(".")) {
                        	LinkedList<NodoLlamada> listaLlamadas = new LinkedList<NodoLlamada>();
                        	ListaLlamadas(listaLlamadas);
                        	return new NodoInvocacion(exp,listaLlamadas);
                        } else {
                        	return new NodoInvocacion(exp);
                        }
                    }else{
                            //Parsea: 78 new
                            if(comparar("new")){
                                match("new");
                                // After new, only a class name followed by an argument list is
                                // accepted. Calls chained after the creation are collected into
                                // the same NodoCreacion.
                                Token identificador = lookAhead;
                                match("id");
                                LinkedList<NodoExpresion> listaExps = ArgsActuales();
                                LinkedList<NodoLlamada> listaLlamadas = new LinkedList<NodoLlamada>();
        			 			ListaLlamadas(listaLlamadas);
        			 			return new NodoCreacion(identificador,listaExps,listaLlamadas);
                            }else{
                                    //Parsea: 79 id
                                    if(comparar("id")){
                                        // The identifier token is kept so that LlamadasPrimario
                                        // can choose between a variable, a direct call and a
                                        // chained access.
                                        Token id = lookAhead;
                                		match("id");
                                		NodoPrimario nodoLlamadas = LlamadasPrimario(id);
                                		return nodoLlamadas;
                                    }else{
                                    	throw new ExcepcionSintactico("Error Sintactico: Se esperaba una expresion pero se encontro '"
                                                    +lookAhead.getToken()+"' en linea "+lookAhead.getLinea());
									}
                            	}
                    	}
            }
        }
    }
    
    /**
     * Collects zero or more calls, each starting with '.'. The list is left unchanged when no dot
     * follows.
     */
    private void ListaLlamadas(LinkedList<NodoLlamada> lista) throws ExcepcionSintactico, ExcepcionLexico {
    	//Parsea: 80 .
        if(comparar(".")){
        	NodoLlamada llamada = Llamada();
        	lista.add(llamada);
            ListaLlamadas(lista);
        }
    }
    
    /**
     * Every chained access needs an argument list, so a.b without parentheses fails inside
     * ArgsActuales when it tries to match '('.
     */
    private NodoLlamada Llamada() throws ExcepcionSintactico, ExcepcionLexico {
        //Parsea: 82 .
        if(comparar(".")){
            match(".");
            Token id = lookAhead;
            match("id");
            LinkedList<NodoExpresion> listaExps = ArgsActuales();
            return new NodoLlamada(id,listaExps);
        }else{
        	throw new ExcepcionSintactico("Error Sintactico: Se esperaba una llamada pero se encontro '"
                                            +lookAhead.getToken()+"' en linea "+lookAhead.getLinea());
        }
    }
    
    /**
     * Returns the arguments in order. For () the list is empty, never null.
     */
    private LinkedList<NodoExpresion> ArgsActuales() throws ExcepcionSintactico, ExcepcionLexico {
    	LinkedList<NodoExpresion> listaExps = new LinkedList<NodoExpresion>();
        //Parsea: 83 (
        match("(");
        //Parsea: 85 !-+-- id-this-char-int-String-null-true-false-new-(
        if(comparar("!") || comparar("+") || comparar("-") || comparar("id") || comparar("this") || comparar("literal Caracter") || comparar("literal Entero") || comparar("literal String") || comparar("null") || comparar("true") || comparar("false") || comparar("new") || comparar("(")){
        	ListaExps(listaExps);
        }
        //Parsea: 86 )
        match(")");
        return listaExps;
    }
    
    /**
     * An expression is required after each comma because RestoListaExps calls back here, so (a,)
     * fails on ')'.
     */
    private void ListaExps(LinkedList<NodoExpresion> listaExps) throws ExcepcionSintactico, ExcepcionLexico {
        //Parsea: 84 !-+-- id-this-char-int-String-null-true-false-new-(
        if(comparar("!")  || comparar("+") || comparar("-") || comparar("id") || comparar("this") || comparar("literal Caracter") || comparar("literal Entero") || comparar("literal String") || comparar("null") || comparar("true") || comparar("false") || comparar("new") || comparar("(")){
            NodoExpresion exp = Expresion();
            listaExps.add(exp);
            RestoListaExps(listaExps);
        }else{
            throw new ExcepcionSintactico("Error Sintactico: Se esperaba una expresion pero se encontro '"
                                            +lookAhead.getToken()+"' en linea "+lookAhead.getLinea());	
        }
    }
    
    private void RestoListaExps(LinkedList<NodoExpresion> listaExps) throws ExcepcionSintactico, ExcepcionLexico {
        //Parsea: 87 ,
        if(comparar(",")){
            match(",");
            ListaExps(listaExps);
        }
    }
    
    /**
     * After an identifier, a dot gives NodoLlamadaDirecta with the call chain. '(' gives
     * NodoMetodo with its arguments and any following calls; anything else gives a plain NodoId.
     * For example, x.m(1) is direct, while m(1).n() is a method node with one chained call.
     */
    private NodoPrimario LlamadasPrimario(Token id) throws ExcepcionSintactico, ExcepcionLexico {
        //Parsea: 90 .
        if(comparar(".")){
        	LinkedList<NodoLlamada> listaLlamadas = new LinkedList<NodoLlamada>();
        	ListaLlamadas(listaLlamadas);
            return new NodoLlamadaDirecta(id,listaLlamadas);
        } else {
        	//Parsea: 91 (
            if(comparar("(")){
            	LinkedList<NodoExpresion> listaExps= ArgsActuales();
            	LinkedList<NodoLlamada> listaLlamadas = new LinkedList<NodoLlamada>();
			 	ListaLlamadas(listaLlamadas);
            	return new NodoMetodo(id,listaExps,listaLlamadas);
            }else{
            	//parsea: 89 epsilon
            	return new NodoId(id);
            }
        } 
    }
    
    /**
     * Returns the operator token itself, captured before match, so the unary node keeps both the
     * operator kind and its position.
     */
    private Token OperadorUnario() throws ExcepcionSintactico, ExcepcionLexico {
        //Parsea: 95 !
        if(comparar("!")){
            Token op = lookAhead;
            match("!");
            return op;
        }else{
            //Parsea: 96 +
            if(comparar("+")){
              Token op = lookAhead;
              match("+"); 
              return op;
            }else{
                    //Parsea: 97 -
                    if(comparar("-")){
                      Token op = lookAhead;
                      match("-"); 
                      return op;
                    }else{
                    	throw new ExcepcionSintactico("Error Sintactico: Se esperaba  Operador Unario pero se encontro '"
                                                    +lookAhead.getToken()+"' en linea "+lookAhead.getLinea());
                    }
            }
        }
    }
    
    /**
     * Each OpPrec method turns the lookahead into its operator token. Callers invoke them only
     * after testing the same operators, so these error branches are not reached from the shown
     * callers.
     */
    private Token OpPrec1() throws ExcepcionSintactico, ExcepcionLexico {
        //Parsea: 98 *
        if(comparar("*")){
            Token op = lookAhead;
            match("*");
            return op;
        }else{
                //Parsea: 99 /
                if(comparar("/")){
                    Token op = lookAhead;
                    match("/");
                    return op;
                }else{
                        //Parsea: 100 %
                        if(comparar("%")){
                            Token op = lookAhead;
                            match("%");
                            return op;
                        }else{
                            throw new ExcepcionSintactico("Error Sintactico: Se esperaba '*', '/' o '%' pero se encontro '"
                                                            +lookAhead.getToken()+"' en linea "+lookAhead.getLinea());
                        }
                }
        }
    }
    
    /**
     * Additive operators for RestoExpresion2; the returned token becomes the middle child of the
     * binary node.
     */
    private Token OpPrec2() throws ExcepcionSintactico, ExcepcionLexico {
        //Parsea: 101 +
        if(comparar("+")){
            Token op = lookAhead;
            match("+");
            return op;
        }else{
                //Parsea: 102 -
                if(comparar("-")){
                    Token op = lookAhead;
                    match("-");
                    return op;
                }else{
                    throw new ExcepcionSintactico("Error Sintactico: Se esperaba '+' o '-' pero se encontro '"
                                                    +lookAhead.getToken()+"' en linea "+lookAhead.getLinea());
                }
        }
    }
    
    /**
     * Relational operators for RestoExpresion3; '<=' and '>=' are distinct token kinds, so each is
     * compared as a whole.
     */
    private Token OpPrec3() throws ExcepcionSintactico, ExcepcionLexico {
        //Parsea: 103 <
        if(comparar("<")){
            Token op = lookAhead;
            match("<");
            return op;
        }else{
                //Parsea: 104 >
                if(comparar(">")){
                    Token op = lookAhead;
                    match(">");
                    return op;
                }else{
                        //Parsea: 105 <=
                        if(comparar("<=")){
                            Token op = lookAhead;
                            match("<=");
                            return op;
                        }else{
                                //Parsea: 106 >=
                                if(comparar(">=")){
                                    Token op = lookAhead;
                                    match(">=");
                                    return op;
                                }else{
                                    throw new ExcepcionSintactico("Error Sintactico: Se esperaba '<', '>','<=' o '>=' pero se encontro '"
                                                                    +lookAhead.getToken()+"' en linea "+lookAhead.getLinea());
                                }
                        }
                }
        }
    }
    
    /**
     * Equality operators for RestoExpresion4.
     */
    private Token OpPrec4() throws ExcepcionSintactico, ExcepcionLexico {
        //Parsea: 107 ==
        if(comparar("==")){
            Token op = lookAhead;
            match("==");
            return op;
        }else{
                //Parsea: 108 !=
                if(comparar("!=")){
                    Token op = lookAhead;
                    match("!=");
                    return op;
                }else{
                    throw new ExcepcionSintactico("Error Sintactico: Se esperaba '==' o '!=' pero se encontro '"
                                                    +lookAhead.getToken()+"' en linea "+lookAhead.getLinea());
               }
        } 
    }
    
    /**
     * Single operator for RestoExpresion5, returned as its token.
     */
    private Token OpPrec5() throws ExcepcionSintactico, ExcepcionLexico {
        // Parsea: 109 &&
        if(comparar("&&")){
            Token op = lookAhead;
            match("&&");
            return op;
        }else{
            throw new ExcepcionSintactico("Error Sintactico: Se esperaba '&&' pero se encontro '"
                                            +lookAhead.getToken()+"' en linea "+lookAhead.getLinea());
        }
    }
    
    /**
     * Single operator for RestoExpresion6, returned as its token.
     */
    private Token OpPrec6() throws ExcepcionSintactico, ExcepcionLexico {
        // Parsea: 110 ||  
        if(comparar("||")){
            Token op = lookAhead;
            match("||");
            return op;
        }else{
            throw new ExcepcionSintactico("Error Sintactico: Se esperaba '||' pero se encontro '"
                                            +lookAhead.getToken()+"' en linea "+lookAhead.getLinea());
        }
    }
    
    /**
     * Wraps the literal token with a kind string. true and false share "literalBoolean", so only
     * the token tells them apart.
     */
    private NodoLiteral Literal() throws ExcepcionSintactico, ExcepcionLexico {
        //Parsea: 111 null
        if(comparar("null")){
            Token op = lookAhead;
            match("null");
            return new NodoLiteral(op,"literalNull");
        }else{
                //Parsea: 112 literal entera
                if(comparar("literal Entero")){
                    Token op = lookAhead;
                    match("literal Entero");
                    return new NodoLiteral(op,"literalEntero");
                }else{
                        //Parsea: 113 literal String
                        if(comparar("literal String")){
                            Token op = lookAhead;
                            match("literal String");
                            return new NodoLiteral(op,"literalString");
                        }else{
                                //Parsea: 114 literal caracter
                                if(comparar("literal Caracter")){
                                    Token op = lookAhead;
                                    match("literal Caracter");
                                    return new NodoLiteral(op,"literalCaracter");
                                }else{
                                        //Parsea: 115 true
                                        if(comparar("true")){
                                            Token op = lookAhead;
                                            match("true");
                                            return new NodoLiteral(op,"literalBoolean");
                                        }else{
                                                //Parsea: 116 false
                                                if(comparar("false")){
                                                    Token op = lookAhead;
                                                    match("false");
                                                    return new NodoLiteral(op,"literalBoolean");
                                                }else{
                                                    throw new ExcepcionSintactico("Error Sintactico: Se esperaba Literal pero se encontro '"
                                                                                    +lookAhead.getToken()+"' en linea "+lookAhead.getLinea());
                                                }
                                        }
                                }
                        }
                }
        }
    }
    
    //Asignar a tokenActual el lookAhead y obtener el siguiente token del archivo de entrada.
    private void match(String tok) throws ExcepcionSintactico, ExcepcionLexico{
        //Si el tokenActual no es el esperado.
        if(!comparar(tok))
            throw new ExcepcionSintactico("Error Sintactico: Se esperaba '"+tok+"' pero se encontro '"
                                            +lookAhead.getToken()+"' en linea "+lookAhead.getLinea());
        //Al llegar al final del archivo no se avanza más allá del token EOF.
        if(!comparar("EOF")){
            // tokenActual takes the token just confirmed by comparar, and only then is the next
            // token requested. After match, tokenActual is the consumed token and lookAhead is the
            // one after it.
            tokenActual = lookAhead;
            //El lookAhead(se carga el siguiente token)
            lookAhead = analizador_lex.obtenerToken();                   
        }else
            System.err.println("EOF: Se llego a Fin de archivo"); 
    }
    
    //Comparar el lookAhead de Tipo Token con el String que paso como parametro.    
    private boolean comparar(String s){
            // Compares the token kind returned by getToken, not the lexeme. An identifier has kind
            // "id", and its name is read separately through getLexema, as Clase does.
            return lookAhead.getToken().equals(s);
    }
}
