// Palio parameters {%settings:name%} (24073 blocks, PALIO_PARAMETER_MIN_ID 24078):
// a word followed by ":" is the type, yyyy-mm-dd a date, digits a number, other
// words keywords. The rest is PalioParameterDefault.
lexer grammar PalioParameterLexer;

@header {package solvitix.editor.grammar;}

WORD
    :   NAME ( ':' {$type=24098;} | {$type=24105;} )
    ;

NUMBER
    :   (DIGIT DIGIT DIGIT DIGIT '-' DIGIT DIGIT '-' DIGIT DIGIT)=>
        DIGIT DIGIT DIGIT DIGIT '-' DIGIT DIGIT '-' DIGIT DIGIT {$type=24102;}
    |   DIGIT+ {$type=24104;}
    ;

OTHER
    :   ~('a'..'z' | 'A'..'Z' | '_' | '0'..'9')+ {$type=24083;}
    ;

fragment NAME
    :   ('a'..'z' | 'A'..'Z' | '_') ('a'..'z' | 'A'..'Z' | '_' | DIGIT)*
    ;

fragment DIGIT
    :   '0'..'9'
    ;
