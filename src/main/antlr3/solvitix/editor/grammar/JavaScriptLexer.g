// JavaScript code (28085 blocks, JAVA_SCRIPT_MIN_ID 28090): comments /* ... */
// (also unclosed) and // ..., which BlockTokenizer types 28095, and the text
// between them.
lexer grammar JavaScriptLexer;

@header {package solvitix.editor.grammar;}

SLASH
    :   '/' ( '*' ( ~'*' | {input.LA(2) != '/'}?=> '*' )* '*/'? {$type=28095;}
            | '/' ~('\r'|'\n')* {$type=28095;}
            | {$type=28096;}
            )
    ;

OTHER
    :   ~'/'+ {$type=28096;}
    ;
