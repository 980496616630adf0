// Palio inside ${ ... } (26079 blocks, SUPER_PALIO_MIN_ID 26084): the same code
// without the "$": name( is a call (the name may hold dots; the token keeps the
// "(" that BlockTokenizer splits off), name a global variable, @name a local
// one, #123 an object reference by id and #code one by code, = + - * / % < > !
// & | operators, /* ... */ and // ... comments, and Long, String, ... types. The
// rest is SuperPalioDefault.
lexer grammar SuperPalioLexer;

@header {package solvitix.editor.grammar;}

TYPE
    :   ('Boolean' | 'Date' | 'Double' | 'Long' | 'Object' | 'String') {$type=26102;}
    ;

WORD
    :   NAME ('.' NAME?)* ( '(' {$type=26119;} | {$type=26123;} )
    ;

LOCAL
    :   '@' ( NAME {$type=26122;} | {$type=26089;} )
    ;

OBJECT
    :   '#' ( DIGIT+ {$type=26094;} | NAME {$type=26095;} | {$type=26089;} )
    ;

SLASH
    :   '/' ( '*' ( ~'*' | {input.LA(2) != '/'}?=> '*' )* '*/'? {$type=26088;}
            | '/' ~('\r'|'\n')* {$type=26088;}
            | {$type=26154;}
            )
    ;

OPERATOR
    :   ('=' | '+' | '-' | '*' | '%' | '<' | '>' | '!' | '&' | '|')+ {$type=26154;}
    ;

OTHER
    :   ~('a'..'z' | 'A'..'Z' | '_' | '@' | '#' | '/' | '=' | '+' | '-' | '*' | '%' | '<' | '>' | '!' | '&' | '|')+
        {$type=26089;}
    ;

fragment NAME
    :   ('a'..'z' | 'A'..'Z' | '_') ('a'..'z' | 'A'..'Z' | '_' | DIGIT)*
    ;

fragment DIGIT
    :   '0'..'9'
    ;
