// An HTML tag <name attribute="value" ...> (4013 blocks, HTML_TAG_MIN_ID 4018):
// "<" or "</" with the tag name, attribute names, and the rest.
lexer grammar HtmlLexer;

@header {package solvitix.editor.grammar;}

TAG
    :   '<' '/'? NAME? {$type=4022;}
    ;

ATTRIBUTE
    :   NAME {$type=4023;}
    ;

OTHER
    :   ~('<' | 'a'..'z' | 'A'..'Z' | '_')+ {$type=4024;}
    ;

fragment NAME
    :   ('a'..'z' | 'A'..'Z' | '_') ('a'..'z' | 'A'..'Z' | '_' | '-' | ':' | '0'..'9')*
    ;
