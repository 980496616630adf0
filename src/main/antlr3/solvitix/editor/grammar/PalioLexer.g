// Palio code (6019 blocks, PALIO_MIN_ID 6024): $name( is a call (the name may
// hold dots, as in $module.function(; the token keeps the "(" that BlockTokenizer
// splits off), $name a global variable, $@name or @name a local one, $#123 an
// object reference by id and $#code one by code, $= $+ $- $* $/ $< $> $! (each
// may end in "=") operators, $/* ... */ and $// ... comments, and Long, String,
// ... types. The rest is PalioDefault.
lexer grammar PalioLexer;

@header {package solvitix.editor.grammar;}

DOLLAR
    :   '$'
        (   NAME ('.' NAME?)* ( '(' {$type=6039;} | {$type=6043;} )
        |   '@' ( NAME {$type=6042;} | {$type=6029;} )
        |   '#' ( DIGIT+ {$type=6034;} | NAME {$type=6035;} | {$type=6029;} )
        |   '/' ( '*' ( ~'*' | {input.LA(2) != '/'}?=> '*' )* '*/'? {$type=6028;}
                | '/' ~('\r'|'\n')* {$type=6028;}
                | '='? {$type=6065;}
                )
        |   ('=' | '+' | '-' | '*' | '<' | '>' | '!') '='? {$type=6065;}
        |   {$type=6029;}
        )
    ;

LOCAL
    :   '@' ( NAME {$type=6042;} | {$type=6029;} )
    ;

TYPE
    :   ('Boolean' | 'Date' | 'Double' | 'Long' | 'Object' | 'String') {$type=6082;}
    ;

WORD
    :   NAME {$type=6029;}
    ;

OTHER
    :   ~('$' | '@' | 'a'..'z' | 'A'..'Z' | '_')+ {$type=6029;}
    ;

fragment NAME
    :   ('a'..'z' | 'A'..'Z' | '_') ('a'..'z' | 'A'..'Z' | '_' | DIGIT)*
    ;

fragment DIGIT
    :   '0'..'9'
    ;
