// CSS (54163 blocks, CSS_MIN_ID 54168): comments /* ... */ (also unclosed) and
// the text between them, which is CssDefault.
lexer grammar CssLexer;

@header {package solvitix.editor.grammar;}

SLASH
    :   '/' ( '*' ( ~'*' | {input.LA(2) != '/'}?=> '*' )* '*/'? {$type=54172;} | {$type=54173;} )
    ;

OTHER
    :   ~'/'+ {$type=54173;}
    ;
