// Java and Groovy code (20061 blocks, JAVA_MIN_ID 20066): comments /* ... */
// (also unclosed) and // ..., and the text between them.
lexer grammar JavaLexer;

@header {package solvitix.editor.grammar;}

SLASH
    :   '/' ( '*' ( ~'*' | {input.LA(2) != '/'}?=> '*' )* '*/'? {$type=20070;}
            | '/' ~('\r'|'\n')* {$type=20070;}
            | {$type=20071;}
            )
    ;

OTHER
    :   ~'/'+ {$type=20071;}
    ;
